/*
 * Room entity for one row of expedition state, with list-like data kept as JSON text that defaults
 * to an empty array.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "expedition_state")
data class ExpeditionState(
    @PrimaryKey val id: Int = 1, // Single record for global expedition state
    val currentGoal: String = "SOBREVIVIR",
    val jornada: Int = 1,
    val narrativeContext: String = "",
    val discoveredAreasJson: String = "[]",
    val discoveredGlyphsJson: String = "[]",
    val inventoryJson: String = "[]",
    val worldEventsJson: String = "[]",
    val escapeProgress: Int = 0,
    val gameSeed: Int = (0..10000).random(), // Per-game seed
    val lastUpdate: Long = System.currentTimeMillis()
)
