/*
 * Lazily builds one shared Room database, keeping only the application context so that an Activity
 * passed in is not held.
 */
package com.pritero.robinsones.data.local

import android.content.Context
import androidx.room.Room

object DatabaseProvider {
    @Volatile
    private var cachedDatabase: AppDatabase? = null

    fun getDatabase(context: Context): AppDatabase {
        return cachedDatabase ?: synchronized(this) {
            // This second check inside the lock stops two threads that both saw null from building
            // two databases.
            cachedDatabase?.let { return it }
            val applicationContext = context.applicationContext
            val db = Room.databaseBuilder(
                applicationContext,
                AppDatabase::class.java,
                "robinsones_private_db"
            )
            .fallbackToDestructiveMigration()
            .build()
            
            cachedDatabase = db
            db
        }
    }
}
