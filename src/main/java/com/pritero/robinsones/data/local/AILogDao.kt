/*
 * Reads and writes the ai_logs table: both queries return Flows sorted newest first, one filtered
 * by exact type, and an insert replaces any row with the same id.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface AILogDao {
    @Query("SELECT * FROM ai_logs ORDER BY timestamp DESC")
    fun getAllLogs(): Flow<List<AILog>>

    @Query("SELECT * FROM ai_logs WHERE type = :type ORDER BY timestamp DESC")
    fun getLogsByType(type: String): Flow<List<AILog>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLog(log: AILog)

    @Query("DELETE FROM ai_logs")
    suspend fun clearAllLogs()
}
