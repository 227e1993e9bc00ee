/*
 * Room DAO that reads and writes the expedition_state row whose id is 1.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ExpeditionStateDao {
    /**
     * REPLACE makes a second save with the same id overwrite the earlier row instead of failing on
     * the key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveState(state: ExpeditionState)

    @Query("SELECT * FROM expedition_state WHERE id = 1")
    suspend fun getState(): ExpeditionState?
}
