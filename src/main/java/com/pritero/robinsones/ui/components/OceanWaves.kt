/*
 * Draws a solid ocean fill with a translucent white sine wave along its top edge that scrolls
 * forever. An infinite transition moves a phase from 0 to 2π every 4 seconds, and every frame
 * rebuilds the wave path from that phase.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

@Composable
fun AnimatedOceanWaves(
    oceanColor: Color,
    modifier: Modifier = Modifier
) {
    val infiniteTransition = rememberInfiniteTransition(label = "WavesTransition")
    val waveOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * Math.PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(4000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "WaveOffset"
    )

    Canvas(modifier = modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height

        // Base Ocean
        drawRect(color = oceanColor)

        // Dynamic Waves
        val wavePath = Path().apply {
            moveTo(0f, height)
            val waveHeight = 12f
            val xScale = width / 1.5f
            
            // Samples every 10 px, so the wave's top edge stays between y=4 and y=28. For a width
            // of 300, xScale is 200, and x=0 with phase 0 gives sin(0)*12+16 = 16.
            for (x in 0..width.toInt() step 10) {
                val y = Math.sin((x / xScale + waveOffset).toDouble()).toFloat() * waveHeight + 16f
                lineTo(x.toFloat(), y)
            }
            // Dropping to the bottom-right corner and closing back to the bottom-left start fills
            // everything below the crest.
            lineTo(width, height)
            close()
        }
        
        drawPath(path = wavePath, color = Color.White.copy(alpha = 0.25f))
    }
}
