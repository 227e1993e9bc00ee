package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface EventDao {
    /**
     * This Flow re-emits on every change to events. The earliest timestamp comes first.
     */
    @Query("SELECT * FROM events ORDER BY timestamp ASC")
    fun getAllEvents(): Flow<List<PersonalEvent>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEvent(event: PersonalEvent)

    /**
     * The row is matched by the primary key of the given event alone. Its other field values are
     * not compared.
     */
    @Delete
    suspend fun deleteEvent(event: PersonalEvent)
}
