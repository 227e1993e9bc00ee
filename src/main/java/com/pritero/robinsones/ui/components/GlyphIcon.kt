/*
 * Maps a symbol string from "1" to "9" to its glyph drawable and draws it with an optional alpha.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.pritero.robinsones.R

@Composable
fun GlyphIcon(symbol: String, modifier: Modifier = Modifier, alpha: Float = 1f) {
    val resId = when (symbol) {
        "1" -> R.drawable.glifo1
        "2" -> R.drawable.glifo2
        "3" -> R.drawable.glifo3
        "4" -> R.drawable.glifo4
        "5" -> R.drawable.glifo5
        "6" -> R.drawable.glifo6
        "7" -> R.drawable.glifo7
        "8" -> R.drawable.glifo8
        "9" -> R.drawable.glifo9
        else -> 0
    }
    // Any other symbol, such as an empty string or "10", yields 0, and then nothing is drawn
    // rather than loading an invalid resource.
    if (resId != 0) {
        Image(painter = painterResource(id = resId), contentDescription = null, modifier = modifier, alpha = alpha)
    }
}
