/*
 * Room entity for the expedition_journal table; an id of 0 lets the database assign the key on
 * insert.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "expedition_journal")
data class ExpeditionJournalEntry(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val jornada: Int,
    val content: String,
    val timestamp: Long = System.currentTimeMillis()
)
