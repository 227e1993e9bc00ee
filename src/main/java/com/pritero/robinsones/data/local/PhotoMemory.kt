/*
 * Room row for a saved photo with its path, location and alias; the id numbers itself and the
 * timestamp defaults to now.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "photo_memories")
data class PhotoMemory(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val filePath: String,
    val location: String,
    val alias: String,
    val timestamp: Long = System.currentTimeMillis()
)
