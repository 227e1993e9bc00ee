/*
 * One ai_logs row; an id of 0 lets the database assign the key, and timestamp defaults to creation
 * time in milliseconds.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ai_logs")
data class AILog(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val type: String,
    val prompt: String,
    val response: String,
    val alias: String,
    val location: String,
    val timestamp: Long = System.currentTimeMillis()
)
