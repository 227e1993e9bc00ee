/*
 * Ties eight entity classes into one Room database and hands out eight DAOs, whose bodies Room
 * supplies; DatabaseProvider builds it and keeps a single instance.
 */
package com.pritero.robinsones.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/**
 * Raise the version whenever an entity's columns change; DatabaseProvider's destructive fallback
 * then drops and recreates every table instead of migrating.
 */
@Database(
    entities = [
        PersonalEvent::class,
        PhotoMemory::class,
        ExpeditionState::class,
        DailyReport::class,
        SettingsEntity::class,
        AILog::class,
        ExpeditionJournalEntry::class,
        WebCache::class
    ], 
    version = 8, 
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao
    abstract fun photoMemoryDao(): PhotoMemoryDao
    abstract fun expeditionStateDao(): ExpeditionStateDao
    abstract fun dailyReportDao(): DailyReportDao
    abstract fun settingsDao(): SettingsDao
    abstract fun aiLogDao(): AILogDao
    abstract fun expeditionJournalDao(): ExpeditionJournalDao
    abstract fun webCacheDao(): WebCacheDao
}
