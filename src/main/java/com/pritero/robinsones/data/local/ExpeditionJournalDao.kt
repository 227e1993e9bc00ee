/*
 * Saves journal entries, replacing one whose key already exists, returns all entries newest first
 * as a one-shot list rather than a Flow, and empties the table.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ExpeditionJournalDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEntry(entry: ExpeditionJournalEntry)

    @Query("SELECT * FROM expedition_journal ORDER BY timestamp DESC")
    suspend fun getAllEntries(): List<ExpeditionJournalEntry>
    
    @Query("DELETE FROM expedition_journal")
    suspend fun clearAll()
}
