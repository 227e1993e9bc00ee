/*
 * Room access to photo_memories: a live list with the newest photos first, an insert, and a delete
 * that matches on the entity's id.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PhotoMemoryDao {
    @Query("SELECT * FROM photo_memories ORDER BY timestamp DESC")
    fun getAllPhotos(): Flow<List<PhotoMemory>>

    /**
     * REPLACE overwrites any row that has the same id, and an id of 0 lets Room assign a new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPhoto(photo: PhotoMemory)

    @Delete
    suspend fun deletePhoto(photo: PhotoMemory)
}
