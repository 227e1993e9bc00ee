/*
 * Room access to web_cache by key: fetch one entry or null, insert or overwrite an entry, and
 * delete an entry.
 */
package com.pritero.robinsones.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface WebCacheDao {
    /**
     * key is quoted with backticks so SQLite reads it as the column name.
     */
    @Query("SELECT * FROM web_cache WHERE `key` = :key LIMIT 1")
    suspend fun getCache(key: String): WebCache?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCache(cache: WebCache)

    @Query("DELETE FROM web_cache WHERE `key` = :key")
    suspend fun clearCache(key: String)
}
