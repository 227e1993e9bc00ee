/*
 * Pairs a Compose Path with its drawing colour, stroke width and blend mode, defaulting to
 * SrcOver.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

data class Line(
    val path: Path,
    val color: Color,
    val strokeWidth: Float,
    val blendMode: BlendMode = BlendMode.SrcOver
)
