/*
 * Stores and fetches daily reports keyed by date: an insert replaces any report for that date, a
 * lookup returns null when none exists, and clearAll empties the table.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DailyReportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertReport(report: DailyReport)

    @Query("SELECT * FROM daily_reports WHERE date = :date LIMIT 1")
    suspend fun getReportForDate(date: String): DailyReport?
    
    @Query("DELETE FROM daily_reports")
    suspend fun clearAll()
}
