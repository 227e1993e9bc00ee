/*
 * Five emotional climates, each pairing a display label, an emoji icon and a tint color;
 * declaration order fixes their ordinals.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.ui.graphics.Color

enum class EmotionalClimate(val label: String, val icon: String, val color: Color) {
    SUNNY("Soleado / En paz", "☀️", Color(0xFFFFF176)),
    PARTLY_CLOUDY("Entre nubes / Reflexivo", "⛅", Color(0xFFB0BEC5)),
    RAINY("Lluvia / Melancólico", "🌧️", Color(0xFF90CAF9)),
    STORMY("Tormenta / Agitado", "🌩️", Color(0xFF7E57C2)),
    FOGGY("Niebla / Incertidumbre", "🌫️", Color(0xFFCFD8DC))
}
