/*
 * One daily_reports row per date string, which is the key, so saving a report for the same date
 * again overwrites it; the three cache fields may stay null.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "daily_reports")
data class DailyReport(
    @PrimaryKey val date: String,
    val santoral: String,
    val efemeride: String,
    val horoscopo: String,
    val consejo: String,
    val dailyTidesJson: String? = null, // Cache for tides
    val culturalSearchResponse: String? = null, // Cache for research
    val lastRefractionJson: String? = null, // Cache for atmospheric refraction
    val timestamp: Long = System.currentTimeMillis()
)
