/*
 * Keeps the treasure list in Compose observable state, seeded with two virtual treasures and one
 * real one. buryTreasure adds to it by building a new list and assigning it, never by mutating the
 * old one. Assigning a new list is what makes composables that read availableTreasures recompose.
 */
package com.pritero.robinsones.data

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

object TreasureHuntManager {
    var availableTreasures by mutableStateOf(listOf(
        AnonymousTreasure("t1", "El Moái Ancestral", CartographyManager.landmarks["El Moái Ancestral"], null, "La piedra gigante guarda una palabra en su base. Búscala en tu expedición del día.", "PIEDRA", TreasureType.VIRTUAL, "t1_2"),
        AnonymousTreasure("t1_2", "La Gruta del Silencio", CartographyManager.landmarks["La Gruta del Silencio"], null, "Felicidades. El último secreto está donde el eco se extingue.", null, TreasureType.VIRTUAL, null, true)
        ,
        AnonymousTreasure("t_real_1", "Madrid, Puerta del Sol", null, "Cerca de la estatua del oso y el madroño, bajo el tercer farol de hierro.", "En el reverso de la placa hay un año grabado. Escríbalo aquí.", "1888", TreasureType.REAL)
    ))

    fun buryTreasure(location: String, clue: String, type: TreasureType, availableAt: Long = 0, mapPos: Offset? = null, solution: String? = null) {
        // The id is "t" followed by System.currentTimeMillis(). The four positional values after
        // type are fixed as null, false, 0L and availableAt, which defaults to 0.
        val newTreasure = AnonymousTreasure("t${System.currentTimeMillis()}", location, mapPos, null, clue, solution, type, null, false, 0L, availableAt)
        // The plus operator builds a new list, so the state setter sees a changed value.
        availableTreasures = availableTreasures + newTreasure
    }
}
