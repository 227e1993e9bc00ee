package com.pritero.robinsones.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.pritero.robinsones.ui.components.EmotionalClimate
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import com.pritero.robinsones.ui.utils.ResStrings

@Composable
private fun Pending(title: String, onBack: () -> Unit) {
    Column { Text(title); Button(onClick = onBack) { Text("Volver") } }
}

@Composable fun MoaiScreen(onBack: () -> Unit, onHamiltonian: () -> Unit, onLogic: () -> Unit, onTreasure: () -> Unit, initialTab: Int = 0) = Pending("El Oráculo", onBack)
@Composable fun ShoreScreen(onBack: () -> Unit, onTreasureHunt: () -> Unit, onSendBottle: (String) -> Unit) = Pending("Mensaje al Mar", onBack)
@Composable fun NaufragioScreen(onBack: () -> Unit) = Pending("Corrientes Culturales", onBack)
@Composable fun EthicalManifestoScreen(onBack: () -> Unit) = Pending("Manifiesto", onBack)
@Composable fun HamiltonianGameScreen(onBack: () -> Unit, onCalibrate: () -> Unit) = Pending("Viaje", onBack)
