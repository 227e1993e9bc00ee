/*
 * Room entity for the events table; an id of 0 lets the database assign the key, and both flags
 * default to false.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "events")
data class PersonalEvent(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val title: String,
    val description: String,
    val timestamp: Long,
    val isCultural: Boolean = false,
    val isTreasureMap: Boolean = false
)
