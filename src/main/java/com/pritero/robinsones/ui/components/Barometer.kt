/*
 * Draws a 160 dp barometer dial with a draggable red needle and turns the needle angle into one of
 * five EmotionalClimate values. One float state holds the needle angle in degrees, where 0 points
 * straight up and positive values lean right. The state starts from initialClimate and is reset
 * when that parameter changes. Each drag event turns the pointer position into an angle around a
 * pivot at 38% of the box height, clamps it, stores it and reports the climate sector to
 * onClimateChange. The Canvas needle and the label underneath both read that same state.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritero.robinsones.R
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

@Composable
fun MentalBarometer(
    modifier: Modifier = Modifier,
    initialClimate: EmotionalClimate = EmotionalClimate.SUNNY,
    onClimateChange: (EmotionalClimate) -> Unit
) {
    // Mapeamos los 5 climas a 5 ángulos de la aguja
    val initialAngle = when(initialClimate) {
        // These are the centres of the sectors cut at ±15 and ±45 below, so each starting angle
        // maps back to its own climate.
        EmotionalClimate.STORMY -> -60f
        EmotionalClimate.RAINY -> -30f
        EmotionalClimate.FOGGY -> 0f
        EmotionalClimate.PARTLY_CLOUDY -> 30f
        EmotionalClimate.SUNNY -> 60f
    }

    // One state for the needle, which the drag handler below keeps writing; a new initial climate
    // moves the needle to it.
    var currentAngle by remember { mutableFloatStateOf(initialAngle) }
    // The effect also runs on first composition, where it rewrites the same value. If the caller
    // passes the reported climate back in, the needle jumps to that sector's centre angle whenever
    // the sector changes during a drag.
    LaunchedEffect(initialClimate) { currentAngle = initialAngle }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            "BARÓMETRO MENTAL",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.outline
        )
        
        Spacer(modifier = Modifier.height(12.dp))

        Box(
            modifier = Modifier.size(160.dp),
            contentAlignment = Alignment.Center
        ) {
            // 1. Dibujo de fondo
            Image(
                painter = painterResource(id = R.drawable.ic_barometer),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alpha = 0.9f
            )

            // 2. Aguja interactiva
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Here size is the pointer-input node's size in pixels, so this pivot has
                        // to stay equal to the one computed in the Canvas draw block.
                        detectDragGestures { change, _ ->
                            val center = Offset(size.width / 2f, size.height * 0.38f)
                            // These are offsets from the pivot, with y growing downward. atan2
                            // gives -90° for straight up, so adding 90 makes up 0. For example,
                            // x=0 and y=-10 give -90 + 90 = 0.
                            val x = change.position.x - center.x
                            val y = change.position.y - center.y
                            
                            // Calculamos el ángulo giratorio
                            var newAngle = Math.toDegrees(atan2(y.toDouble(), x.toDouble())).toFloat() + 90f
                            
                            // Normalizamos a [-180, 180]
                            if (newAngle > 180f) {
                                // Pointing left gives 180 + 90 = 270, which becomes -90 and is
                                // then clamped to -80. Pointing down-left gives 135 + 90 = 225,
                                // which becomes -135 and also clamps to -80.
                                newAngle -= 360f
                            }
                            
                            // Limitamos el arco de la aguja a [-80, 80]
                            currentAngle = newAngle.coerceIn(-80f, 80f)

                            // Identificamos el sector del clima según el ángulo
                            val newClimate = when {
                                // For example, -20 falls to RAINY and 50 to SUNNY. These
                                // thresholds are repeated for the label below, and both copies
                                // must change together.
                                currentAngle < -45f -> EmotionalClimate.STORMY       // Hueco Izquierdo extremo (-60)
                                currentAngle < -15f -> EmotionalClimate.RAINY        // Hueco Izquierdo (-30)
                                currentAngle < 15f -> EmotionalClimate.FOGGY        // Hueco Central (0)   
                                currentAngle < 45f -> EmotionalClimate.PARTLY_CLOUDY // Hueco Derecho (+30)
                                else -> EmotionalClimate.SUNNY                       // Hueco Derecho extremo (+60)
                            }
                            // This fires on every drag event, even while the sector stays the
                            // same.
                            onClimateChange(newClimate)
                            // Consuming the change keeps the drag from also reaching parent
                            // gesture handlers.
                            change.consume()
                        }
                    }
            ) {
                // Here size is the draw area in pixels, matching the pivot used by the drag
                // handler.
                val center = Offset(size.width / 2f, size.height * 0.38f)
                val needleLength = size.width * 0.25f
                val needleBaseSize = size.width * 0.08f // Extensión de la cola hacia el lado inverso
                
                // Subtracting 90 converts back to canvas angles, where 0 points right. For
                // example, currentAngle 0 gives -90°, so cos is 0 and sin is -1, and the tip sits
                // needleLength straight above the pivot.
                val radians = Math.toRadians((currentAngle - 90).toDouble())
                val endX = center.x + needleLength * cos(radians).toFloat()
                val endY = center.y + needleLength * sin(radians).toFloat()
                
                // The tail runs the opposite way from the tip, 0.08 of the width against 0.25 for
                // the tip.
                val backEndX = center.x - needleBaseSize * cos(radians).toFloat()
                val backEndY = center.y - needleBaseSize * sin(radians).toFloat()

                // Dibujamos una fina aguja roja
                drawLine(
                    color = Color(0xFFC62828), 
                    start = Offset(backEndX, backEndY),
                    end = Offset(endX, endY),
                    strokeWidth = 3.5f.dp.toPx(),
                    cap = StrokeCap.Round
                )
                
                // Círculo central en marrón oscuro para el eje
                drawCircle(
                    color = Color(0xFF3E2723),
                    radius = 4.dp.toPx(),
                    center = center
                )
            }
        }

        // Etiqueta dinámica del clima selecto
        val currentClimate = when {
            // The label is derived from the needle angle rather than from initialClimate, so it
            // updates live during a drag.
            currentAngle < -45f -> EmotionalClimate.STORMY
            currentAngle < -15f -> EmotionalClimate.RAINY
            currentAngle < 15f -> EmotionalClimate.FOGGY
            currentAngle < 45f -> EmotionalClimate.PARTLY_CLOUDY
            else -> EmotionalClimate.SUNNY
        }

        // The label text and colour both come from the selected enum constant.
        Text(
            text = currentClimate.label.uppercase(),
            color = currentClimate.color,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
