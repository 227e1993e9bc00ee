/*
 * Room row that caches JSON text under a string key, stamped with the time it was saved.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "web_cache")
data class WebCache(
    @PrimaryKey val key: String,
    val jsonContent: String,
    val timestamp: Long = System.currentTimeMillis()
)
