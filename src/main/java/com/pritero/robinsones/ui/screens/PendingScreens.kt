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

@Composable fun HamiltonianGameScreen(onBack: () -> Unit, onCalibrate: () -> Unit) = Pending("Viaje", onBack)
