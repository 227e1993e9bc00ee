package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.R
import java.util.Locale

/**
 * Pantalla de calibración de coordenadas para la variante hamiltoniana.
 * Mueve nodos como cities (0-19 incluyendo Mares del Sur) para ajustar la geografía del mapa.
 * Las coordenadas resultantes se muestran como código generado.
 *
 * Mapa fijo: 1200 × 800 dp.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HamiltonianCalibrationScreen(
    onBack: () -> Unit
) {
    // Índice del nodo seleccionado
    var selectedCityIndex by remember { mutableIntStateOf(0) }

    // Coordenadas actuales editables (en coordenadas normalizadas 0..1 para el estado)
    val positions = remember {
        // List index is the node id shown on the map and in the generated code, so entries must
        // stay in the same order as getCityName. Values are fractions of the map size (0..1), not
        // dp or px.
        // Plain remember keeps the edits across recompositions, but not across a configuration
        // change or leaving the screen; the nodes then go back to these defaults.
        mutableStateListOf(*cityPositions.toTypedArray())
    }

    val density = LocalDensity.current
    // Mapa con tamaño fijo en dp
    val mapWidth = 1200.dp
    val mapHeight = 800.dp
    // Pixel sizes depend on the current density. They are the divisors that turn drag deltas,
    // which arrive in px, into fractions of the map.
    val mapWidthPx = with(density) { mapWidth.toPx() }
    val mapHeightPx = with(density) { mapHeight.toPx() }

    // Estado para el scroll
    val hScrollState = rememberScrollState()
    // Two separate scroll states let the 1200 × 800 dp map pan on both axes inside a smaller
    // viewport.
    val vScrollState = rememberScrollState()

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Calibración de ciudades") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_back),
                            contentDescription = "Volver",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                },
                actions = {
                    // Indicador de ciudad seleccionada
                    Text(
                        text = "Nodo ${selectedCityIndex}",
                        modifier = Modifier.padding(end = 16.dp),
                        fontWeight = FontWeight.Bold
                    )
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Selector de nodo + nombre de ciudad actual
            Surface(
                color = MaterialTheme.colorScheme.secondaryContainer
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Together with the upper bound, this keeps selectedCityIndex within 0..19,
                    // which positions[selectedCityIndex] below depends on.
                    IconButton(onClick = { if (selectedCityIndex > 0) selectedCityIndex-- }) {
                        Icon(
                            painter = painterResource(R.drawable.ic_decrease),
                            contentDescription = "Decrease",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = getCityName(selectedCityIndex),
                            fontWeight = FontWeight.Bold
                        )
                        // Shows three decimals, the same precision used in the generated code.
                        Text(
                            text = "X: ${"%.3f".format(positions[selectedCityIndex].x)} | Y: ${
                                "%.3f".format(
                                    positions[selectedCityIndex].y
                                )
                            }",
                            fontSize = 11.sp
                        )
                    }
                    // The upper bound is the last index of the positions list.
                    IconButton(onClick = { if (selectedCityIndex < positions.lastIndex) selectedCityIndex++ }) {
                        Icon(
                            painter = painterResource(R.drawable.ic_increase),
                            contentDescription = "Increase",
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }

            // Área del mapa con scroll bidimensional
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .background(Color.Black)
                    .verticalScroll(vScrollState)
                    .horizontalScroll(hScrollState)
            ) {
                // Contenedor del mapa con tamaño fijo en dp
                Box(modifier = Modifier.size(mapWidth, mapHeight)) {
                    // Imagen planisferio
                    Image(
                        bitmap = ImageBitmap.imageResource(id = R.drawable.ic_planisferio),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    // Nodos draggables
                    positions.forEachIndexed { index, offset ->
                        val isSelected = index == selectedCityIndex
                        // Convertir coordenadas normalizadas (0..1) a dp sobre el mapa fijo
                        val absX = (offset.x * mapWidthPx / density.density).dp
                        // Same as offset.y * 800 dp: multiplying by px and dividing by density
                        // cancels out. Example: y = 0.32 gives 256 dp at any density.
                        val absY = (offset.y * mapHeightPx / density.density).dp

                        // Shifting by half of the 40 dp size puts the circle's centre, not its
                        // corner, on the stored point.
                        Box(
                            modifier = Modifier
                                .offset(x = absX - 20.dp, y = absY - 20.dp)
                                .size(40.dp)
                                .background(
                                    if (isSelected) Color.Yellow else Color.Red.copy(alpha = 0.5f),
                                    CircleShape
                                )
                                .border(2.dp, Color.White, CircleShape)
                                .pointerInput(index) {
                                    // Consuming each change lets the finger move the node instead
                                    // of scrolling the map underneath it.
                                    detectDragGestures { change, dragAmount ->
                                        change.consume()
                                        // Reads the live value from the list. The gesture
                                        // coroutine is keyed only on index and is not restarted on
                                        // recomposition, so the captured offset would be stale
                                        // after the first move event.
                                        val current = positions[index]
                                        // Dividing by the map size in px turns a drag delta into a
                                        // fraction. Example: at density 2.0 the map is 2400 px
                                        // wide, so a 24 px drag adds 0.01. Clamping keeps nodes on
                                        // the map.
                                        val newX = (current.x + dragAmount.x / mapWidthPx)
                                            .coerceIn(0f, 1f)
                                        val newY = (current.y + dragAmount.y / mapHeightPx)
                                            .coerceIn(0f, 1f)
                                        positions[index] = Offset(newX, newY)
                                        // Dragging a node also selects it, so the header and
                                        // coordinates follow the node being moved.
                                        selectedCityIndex = index
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "$index",
                                color = Color.Black,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            // SNIPPET DE CÓDIGO GENERADO
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                color = MaterialTheme.colorScheme.surfaceVariant
            ) {
                // Twenty output lines do not fit in the 120 dp panel, so it scrolls on its own.
                Column(
                    modifier = Modifier
                        .padding(12.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "CÓDIGO GENERADO:",
                        style = MaterialTheme.typography.labelSmall
                    )
                    // One line per node, in list order. The index, name and coordinates are filled
                    // in, the coordinates with a decimal point whatever the locale, as Kotlin reads
                    // them; "connections" and "..." are printed literally.
                    positions.forEachIndexed { index, offset ->
                        val cityName = getCityName(index)
                        val x = "%.3f".format(Locale.US, offset.x)
                        val y = "%.3f".format(Locale.US, offset.y)
                        Text(
                            text = "CityNode($index, \"$cityName\", connections, " +
                                    "Offset(${x}f, ${y}f), ...),",
                            fontSize = 10.sp,
                            fontFamily = FontFamily.Monospace
                        )
                    }
                }
            }
        }
    }
}

/**
 * Default map position of each city (fractions of the map, 0..1), indexed by node id.
 */
val cityPositions = listOf(
    Offset(0.50f, 0.32f), // 0 Londres
    Offset(0.51f, 0.35f), // 1 París
    Offset(0.58f, 0.38f), // 2 Estambul
    Offset(0.585f, 0.45f), // 3 El Cairo
    Offset(0.44f, 0.22f), // 4 Islandia
    Offset(0.64f, 0.30f), // 5 Moscú
    Offset(0.72f, 0.55f), // 6 Bombay
    Offset(0.77f, 0.52f), // 7 Calcuta
    Offset(0.91f, 0.42f), // 8 Yokohama
    Offset(0.15f, 0.42f), // 9 San Francisco
    Offset(0.21f, 0.54f), // 10 Ciudad de México
    Offset(0.38f, 0.75f), // 11 Río de Janeiro
    Offset(0.34f, 0.85f), // 12 Buenos Aires
    Offset(0.55f, 0.82f), // 13 Ciudad del Cabo
    Offset(0.32f, 0.95f), // 14 Cabo de Hornos
    Offset(0.18f, 0.78f), // 15 Isla Aurora
    Offset(0.92f, 0.85f), // 16 Sídney
    Offset(0.06f, 0.48f),  // 17 Honolulu
    Offset(0.82f, 0.35f),  // 18 Pekín
    Offset(0.10f, 0.68f)   // 19 Mares del Sur
)

/**
 * Retorna el nombre real de la ciudad según su índice.
 */
fun getCityName(id: Int): String = when (id) {
    // Ids map to names in the same order as the positions list. Any id outside 0..19 gives "???".
    0 -> "Londres"
    1 -> "París"
    2 -> "Estambul"
    3 -> "El Cairo"
    4 -> "Reikiavik"
    5 -> "Moscú"
    6 -> "Bombay"
    7 -> "Calcuta"
    8 -> "Yokohama"
    9 -> "San Francisco"
    10 -> "Ciudad de México"
    11 -> "Río de Janeiro"
    12 -> "Buenos Aires"
    13 -> "Ciudad del Cabo"
    14 -> "Cabo de Hornos"
    15 -> "Isla Aurora"
    16 -> "Sídney"
    17 -> "Honolulu"
    18 -> "Pekín"
    19 -> "Mares del Sur"
    else -> "???"
}
