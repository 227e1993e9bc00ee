/*
 * Picks one of three fixed sky and ocean palettes from the device's current local hour.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.ui.graphics.Color
import java.util.Calendar

fun getCurrentSkyColors(): SkyColors {
    // HOUR_OF_DAY runs from 0 to 23, and it is read on every call, so callers must call again to
    // see a change.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    // Hours 7 to 18 give the first palette and 19 to 20 the second. Every other hour takes the
    // third, so 6 and 21 fall to it.
    return when (hour) {
        in 7..18  -> SkyColors(
            topColor    = Color(0xFF87CEEB),
            bottomColor = Color(0xFFE0F6FF),
            oceanColor  = Color(0xFF0077BE)
        )
        in 19..20 -> SkyColors(
            topColor    = Color(0xFF2C3E50),
            bottomColor = Color(0xFFFD746C),
            oceanColor  = Color(0xFF1F4068)
        )
        else      -> SkyColors(
            topColor    = Color(0xFF0B132B),
            bottomColor = Color(0xFF1C2541),
            oceanColor  = Color(0xFF001220)
        )
    }
}
