package com.pritero.robinsones.data

import androidx.compose.ui.geometry.Offset

/**
 * Each instance gets its own timestamp default, taken in epoch milliseconds when that object is
 * built.
 */
data class AnonymousTreasure(
    val id: String,
    val locationName: String, // Nombre del lugar en el mapa
    val mapPos: Offset? = null,
    val realLocationDesc: String? = null,
    val clue: String, // La "pista"
    val solutionCode: String? = null, // Código para resolver el reto
    val type: TreasureType,
    val nextClueId: String? = null, // Id de la siguiente pista, si existe
    val isFinalPrize: Boolean = false, // Premio final del reto
    val timestamp: Long = System.currentTimeMillis(),
    val availableAt: Long = 0L // Cuándo se puede comenzar a resolver
)
