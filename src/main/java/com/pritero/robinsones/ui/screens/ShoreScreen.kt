package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.ui.components.AnimatedOceanWaves
import com.pritero.robinsones.ui.components.getCurrentSkyColors
import com.pritero.robinsones.ui.utils.ResStrings
import kotlinx.coroutines.launch

/**
 * The shore under the hour's sky: a bottle to find, a message to throw to the sea, and the way to
 * the treasure hunt.
 */
@Composable
fun ShoreScreen(onBack: () -> Unit, onTreasureHunt: () -> Unit, onSendBottle: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sky = remember { getCurrentSkyColors() }
    val foundMessage = remember { mutableStateOf("") }
    val isLoadingMessage = remember { mutableStateOf(false) }
    val bottleMessage = remember { mutableStateOf("") }
    val isWriting = remember { mutableStateOf(false) }
    val refused = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(sky.topColor, sky.bottomColor)))) {
        AnimatedOceanWaves(sky.oceanColor, Modifier.fillMaxWidth().fillMaxHeight(0.3f).align(Alignment.BottomCenter))
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = { Text(ResStrings["shore_title"], style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic, color = Color.White) },
                    navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White) } },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                )
            },
            containerColor = Color.Transparent
        ) { padding ->
            Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Button(onClick = { isLoadingMessage.value = true; scope.launch { loadBottleMessage(context, foundMessage, isLoadingMessage) } },
                    enabled = !isLoadingMessage.value, shape = RoundedCornerShape(0.dp), modifier = Modifier.fillMaxWidth()) {
                    Text(if (isLoadingMessage.value) "OTEANDO LA ORILLA..." else "BUSCAR UNA BOTELLA")
                }
                if (foundMessage.value.isNotBlank()) Surface(shape = RoundedCornerShape(2.dp), color = Color(0xFFFCF9F2)) {
                    Text(foundMessage.value, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic, color = Color(0xFF3E2723), modifier = Modifier.padding(16.dp))
                }
                TextField(value = bottleMessage.value, onValueChange = { bottleMessage.value = it; refused.value = false }, modifier = Modifier.fillMaxWidth(), label = { Text("Tu mensaje") })
                Button(onClick = {
                    isWriting.value = true
                    scope.launch {
                        var sent = false
                        sendBottleMessage({ sent = true; onSendBottle(it) }, bottleMessage, isWriting)
                        refused.value = !sent
                    }
                }, enabled = bottleMessage.value.isNotBlank() && !isWriting.value, shape = RoundedCornerShape(0.dp), modifier = Modifier.fillMaxWidth()) {
                    Text(if (isWriting.value) "SELLANDO LA BOTELLA..." else "LANZAR AL MAR")
                }
                if (refused.value) Text("El mar devolvió tu botella: no lleva ofensas ni datos personales.", style = MaterialTheme.typography.labelSmall, color = Color.White)
                OutlinedButton(onClick = onTreasureHunt, shape = RoundedCornerShape(0.dp), modifier = Modifier.fillMaxWidth()) { Text("BÚSQUEDA DEL TESORO", color = Color.White) }
            }
        }
    }
}
