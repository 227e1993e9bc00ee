/*
 * Keeps a fixed lookup from place name to map position; keys are exact names, so any other
 * spelling yields null instead of a position.
 */
package com.pritero.robinsones.data

import androidx.compose.ui.geometry.Offset

object CartographyManager {
    // Posiciones relativas (0..1) de cada lugar sobre el mapa
    val landmarks = mapOf(
        "Playa del Naufragio" to Offset(0.53f, 0.81f),
        "El Faro del Aurora" to Offset(0.44f, 0.40f),
        "El Moái Ancestral" to Offset(0.85f, 0.72f),
        "La Gruta del Silencio" to Offset(0.24f, 0.63f),
        "Pico del Trueno" to Offset(0.82f, 0.28f),
        "Bosque de Helechos" to Offset(0.72f, 0.42f),
        "Bahía de las Sombras" to Offset(0.18f, 0.45f)
    )
}
