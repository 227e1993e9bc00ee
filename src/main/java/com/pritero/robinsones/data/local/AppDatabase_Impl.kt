/*
 * Builds and checks the SQLite schema behind AppDatabase and hands out one DAO object for each
 * data area. When the database opens, the library asks createOpenDelegate for a delegate. On a
 * fresh file, createAllTables builds the eight tables and records the identity hash. When the
 * schema is checked, onValidateSchema compares each table's expected shape with what is read from
 * disk, and onOpen starts invalidation tracking on every open. The same eight table names appear
 * in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so a new or renamed table must be changed in all five places.
 */
package com.pritero.robinsones.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls to eventDao()
   * still build only one EventDao_Impl. That instance is bound to this database and reused
   * afterwards; the seven fields below follow the same pattern for their DAOs.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  private val _aILogDao: Lazy<AILogDao> = lazy {
    AILogDao_Impl(this)
  }

  private val _photoMemoryDao: Lazy<PhotoMemoryDao> = lazy {
    PhotoMemoryDao_Impl(this)
  }

  private val _dailyReportDao: Lazy<DailyReportDao> = lazy {
    DailyReportDao_Impl(this)
  }

  /**
   * The expedition_state DAO shares this database instance like the others, so its queries join
   * the invalidation tracking set up in onOpen.
   */
  private val _expeditionStateDao: Lazy<ExpeditionStateDao> = lazy {
    ExpeditionStateDao_Impl(this)
  }

  private val _webCacheDao: Lazy<WebCacheDao> = lazy {
    WebCacheDao_Impl(this)
  }

  private val _settingsDao: Lazy<SettingsDao> = lazy {
    SettingsDao_Impl(this)
  }

  /**
   * This is the last lazy DAO field; like the rest, nothing is constructed until
   * expeditionJournalDao() is first called.
   */
  private val _expeditionJournalDao: Lazy<ExpeditionJournalDao> = lazy {
    ExpeditionJournalDao_Impl(this)
  }

  /**
   * The library calls this while opening the database; the returned delegate creates, drops,
   * validates and tracks the tables listed below.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 8 is compared with the version stored in the database file to decide whether
    // migrations must run. The first hash string is the same value createAllTables writes into
    // room_master_table, and the stored hash is checked against these values on open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(8,
        "6d5382d7f3602a936ec4c5fb2f131e53", "91b2abaa43d3f0ad048855212ee5d264") {
      // Runs only when the database file is new. Every statement uses IF NOT EXISTS, so a table
      // that is already present is left untouched rather than raising an error.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Boolean flags such as isCultural and isTreasureMap are stored as INTEGER NOT NULL, and
        // AUTOINCREMENT means row ids from deleted events are never handed out again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `description` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isCultural` INTEGER NOT NULL, `isTreasureMap` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ai_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `prompt` TEXT NOT NULL, `response` TEXT NOT NULL, `alias` TEXT NOT NULL, `location` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photo_memories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `filePath` TEXT NOT NULL, `location` TEXT NOT NULL, `alias` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // The primary key is the text column date, so at most one report exists per date string.
        // Three columns carry no NOT NULL and may hold null, and onValidateSchema expects exactly
        // these nullabilities.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_reports` (`date` TEXT NOT NULL, `santoral` TEXT NOT NULL, `efemeride` TEXT NOT NULL, `horoscopo` TEXT NOT NULL, `consejo` TEXT NOT NULL, `dailyTidesJson` TEXT, `culturalSearchResponse` TEXT, `lastRefractionJson` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`date`))")
        // The id has no AUTOINCREMENT, so the caller supplies it and a second row with the same id
        // conflicts on insert. Lists and inventories are stored as JSON text in NOT NULL columns,
        // so an empty list must still be written as some text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expedition_state` (`id` INTEGER NOT NULL, `currentGoal` TEXT NOT NULL, `jornada` INTEGER NOT NULL, `narrativeContext` TEXT NOT NULL, `discoveredAreasJson` TEXT NOT NULL, `discoveredGlyphsJson` TEXT NOT NULL, `inventoryJson` TEXT NOT NULL, `worldEventsJson` TEXT NOT NULL, `escapeProgress` INTEGER NOT NULL, `gameSeed` INTEGER NOT NULL, `lastUpdate` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Cache entries are keyed by the text column key, so writing the same key twice targets
        // the same row, depending on the DAO's conflict strategy.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `web_cache` (`key` TEXT NOT NULL, `jsonContent` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Settings use a caller-chosen integer id as primary key. Each toggle is an INTEGER column
        // and two lists are held as JSON text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_settings` (`id` INTEGER NOT NULL, `language` TEXT NOT NULL, `moaiMood` TEXT NOT NULL, `explorationEnabled` INTEGER NOT NULL, `naturalAcousticsEnabled` INTEGER NOT NULL, `notificationsForAgendaOnly` INTEGER NOT NULL, `hapticFeedbackEnabled` INTEGER NOT NULL, `sourceWebsJson` TEXT NOT NULL, `favoriteColorsJson` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expedition_journal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `jornada` INTEGER NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)")
        // The library uses this bookkeeping table to verify the schema on later opens; it is not
        // one of the eight entity tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id 42 keeps a single row, so re-running creation
        // overwrites the hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d5382d7f3602a936ec4c5fb2f131e53')")
      }

      // Drops the eight entity tables and leaves room_master_table in place. It is used when the
      // library discards data instead of migrating it, and createAllTables must run afterwards to
      // rebuild them.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `events`")
        connection.execSQL("DROP TABLE IF EXISTS `ai_logs`")
        connection.execSQL("DROP TABLE IF EXISTS `photo_memories`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_reports`")
        connection.execSQL("DROP TABLE IF EXISTS `expedition_state`")
        connection.execSQL("DROP TABLE IF EXISTS `web_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `app_settings`")
        connection.execSQL("DROP TABLE IF EXISTS `expedition_journal`")
      }

      // Runs after createAllTables on a fresh database; no seed rows are inserted, so the settings
      // and expedition state tables start empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, including after creation or migration. Without this call the
      // invalidation tracker would not watch the tables, and observable queries would not refresh
      // after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step and removes full-text search sync triggers, so a migration
      // can alter tables without those triggers firing.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing needs to run after a migration here; validation happens separately in
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table, builds the expected TableInfo, reads the actual structure from the
      // database and compares the two. It returns at the first mismatch with a message naming the
      // table and entity class, so later tables are not checked once one fails.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // TableInfo.Column arguments are name, declared type, not-null flag, primary key position,
        // default value and origin. For example, id is the only key column, so its position is 1,
        // while every other column has position 0; no column declares a DEFAULT, so each default
        // is null.
        _columnsEvents.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("description", TableInfo.Column("description", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("isCultural", TableInfo.Column("isCultural", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvents.put("isTreasureMap", TableInfo.Column("isTreasureMap", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // Empty sets mean the expected table has no foreign keys and no indices; the table on disk
        // is compared against these empty sets.
        val _foreignKeysEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEvents: TableInfo = TableInfo("events", _columnsEvents, _foreignKeysEvents,
            _indicesEvents)
        // read inspects the live table through the given connection, so this check reflects the
        // file's actual state, not the entity definitions.
        val _existingEvents: TableInfo = read(connection, "events")
        // TableInfo equality compares name, columns, foreign keys and indices, so a changed type,
        // nullability or key position in any column makes the two unequal.
        if (!_infoEvents.equals(_existingEvents)) {
          // The message embeds the string forms of both TableInfo objects under Expected and
          // Found, so a failure shows both structures side by side.
          return ValidationResult(false,
              """
              |events(com.pritero.robinsones.data.local.PersonalEvent).
              | Expected:
              |""".trimMargin() + _infoEvents + """
              |
              | Found:
              |""".trimMargin() + _existingEvents)
        }
        // ai_logs is checked the same way: seven columns, with id as key position 1 and all
        // columns not null.
        val _columnsAiLogs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAiLogs.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("type", TableInfo.Column("type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("response", TableInfo.Column("response", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("alias", TableInfo.Column("alias", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("location", TableInfo.Column("location", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAiLogs.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAiLogs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAiLogs: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAiLogs: TableInfo = TableInfo("ai_logs", _columnsAiLogs, _foreignKeysAiLogs,
            _indicesAiLogs)
        val _existingAiLogs: TableInfo = read(connection, "ai_logs")
        if (!_infoAiLogs.equals(_existingAiLogs)) {
          return ValidationResult(false,
              """
              |ai_logs(com.pritero.robinsones.data.local.AILog).
              | Expected:
              |""".trimMargin() + _infoAiLogs + """
              |
              | Found:
              |""".trimMargin() + _existingAiLogs)
        }
        // photo_memories stores a file path as text; all five columns are not null.
        val _columnsPhotoMemories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsPhotoMemories.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoMemories.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoMemories.put("location", TableInfo.Column("location", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoMemories.put("alias", TableInfo.Column("alias", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoMemories.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPhotoMemories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhotoMemories: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPhotoMemories: TableInfo = TableInfo("photo_memories", _columnsPhotoMemories,
            _foreignKeysPhotoMemories, _indicesPhotoMemories)
        val _existingPhotoMemories: TableInfo = read(connection, "photo_memories")
        if (!_infoPhotoMemories.equals(_existingPhotoMemories)) {
          return ValidationResult(false,
              """
              |photo_memories(com.pritero.robinsones.data.local.PhotoMemory).
              | Expected:
              |""".trimMargin() + _infoPhotoMemories + """
              |
              | Found:
              |""".trimMargin() + _existingPhotoMemories)
        }
        // For daily_reports the key column is the text column date, which has key position 1
        // although it is not an integer.
        val _columnsDailyReports: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailyReports.put("date", TableInfo.Column("date", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("santoral", TableInfo.Column("santoral", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("efemeride", TableInfo.Column("efemeride", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("horoscopo", TableInfo.Column("horoscopo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("consejo", TableInfo.Column("consejo", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // notNull is false for dailyTidesJson, culturalSearchResponse and lastRefractionJson,
        // which matches their CREATE TABLE definitions without NOT NULL. Making any of them
        // non-null in one place only would fail validation.
        _columnsDailyReports.put("dailyTidesJson", TableInfo.Column("dailyTidesJson", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("culturalSearchResponse",
            TableInfo.Column("culturalSearchResponse", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("lastRefractionJson", TableInfo.Column("lastRefractionJson",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyReports.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyReports: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyReports: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyReports: TableInfo = TableInfo("daily_reports", _columnsDailyReports,
            _foreignKeysDailyReports, _indicesDailyReports)
        val _existingDailyReports: TableInfo = read(connection, "daily_reports")
        if (!_infoDailyReports.equals(_existingDailyReports)) {
          return ValidationResult(false,
              """
              |daily_reports(com.pritero.robinsones.data.local.DailyReport).
              | Expected:
              |""".trimMargin() + _infoDailyReports + """
              |
              | Found:
              |""".trimMargin() + _existingDailyReports)
        }
        // expedition_state expects eleven not-null columns; gameSeed and lastUpdate are INTEGER,
        // matching the create statement.
        val _columnsExpeditionState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExpeditionState.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("currentGoal", TableInfo.Column("currentGoal", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("jornada", TableInfo.Column("jornada", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("narrativeContext", TableInfo.Column("narrativeContext", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("discoveredAreasJson", TableInfo.Column("discoveredAreasJson",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("discoveredGlyphsJson", TableInfo.Column("discoveredGlyphsJson",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("inventoryJson", TableInfo.Column("inventoryJson", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("worldEventsJson", TableInfo.Column("worldEventsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("escapeProgress", TableInfo.Column("escapeProgress", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("gameSeed", TableInfo.Column("gameSeed", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionState.put("lastUpdate", TableInfo.Column("lastUpdate", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpeditionState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpeditionState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExpeditionState: TableInfo = TableInfo("expedition_state", _columnsExpeditionState,
            _foreignKeysExpeditionState, _indicesExpeditionState)
        val _existingExpeditionState: TableInfo = read(connection, "expedition_state")
        if (!_infoExpeditionState.equals(_existingExpeditionState)) {
          return ValidationResult(false,
              """
              |expedition_state(com.pritero.robinsones.data.local.ExpeditionState).
              | Expected:
              |""".trimMargin() + _infoExpeditionState + """
              |
              | Found:
              |""".trimMargin() + _existingExpeditionState)
        }
        // web_cache is keyed by the text column key at position 1.
        val _columnsWebCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWebCache.put("key", TableInfo.Column("key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWebCache.put("jsonContent", TableInfo.Column("jsonContent", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWebCache.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWebCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWebCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWebCache: TableInfo = TableInfo("web_cache", _columnsWebCache, _foreignKeysWebCache,
            _indicesWebCache)
        val _existingWebCache: TableInfo = read(connection, "web_cache")
        if (!_infoWebCache.equals(_existingWebCache)) {
          return ValidationResult(false,
              """
              |web_cache(com.pritero.robinsones.data.local.WebCache).
              | Expected:
              |""".trimMargin() + _infoWebCache + """
              |
              | Found:
              |""".trimMargin() + _existingWebCache)
        }
        // All four toggles in app_settings are INTEGER not-null columns, so any change to them
        // must keep the create statement and these entries in step.
        val _columnsAppSettings: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAppSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("language", TableInfo.Column("language", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("moaiMood", TableInfo.Column("moaiMood", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("explorationEnabled", TableInfo.Column("explorationEnabled",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("naturalAcousticsEnabled",
            TableInfo.Column("naturalAcousticsEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("notificationsForAgendaOnly",
            TableInfo.Column("notificationsForAgendaOnly", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("hapticFeedbackEnabled", TableInfo.Column("hapticFeedbackEnabled",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("sourceWebsJson", TableInfo.Column("sourceWebsJson", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSettings.put("favoriteColorsJson", TableInfo.Column("favoriteColorsJson", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppSettings: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppSettings: TableInfo = TableInfo("app_settings", _columnsAppSettings,
            _foreignKeysAppSettings, _indicesAppSettings)
        val _existingAppSettings: TableInfo = read(connection, "app_settings")
        if (!_infoAppSettings.equals(_existingAppSettings)) {
          return ValidationResult(false,
              """
              |app_settings(com.pritero.robinsones.data.local.SettingsEntity).
              | Expected:
              |""".trimMargin() + _infoAppSettings + """
              |
              | Found:
              |""".trimMargin() + _existingAppSettings)
        }
        // The expedition_journal check is the last in the chain; only if it matches does the
        // method reach the success result.
        val _columnsExpeditionJournal: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExpeditionJournal.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionJournal.put("jornada", TableInfo.Column("jornada", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionJournal.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpeditionJournal.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpeditionJournal: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpeditionJournal: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExpeditionJournal: TableInfo = TableInfo("expedition_journal",
            _columnsExpeditionJournal, _foreignKeysExpeditionJournal, _indicesExpeditionJournal)
        val _existingExpeditionJournal: TableInfo = read(connection, "expedition_journal")
        if (!_infoExpeditionJournal.equals(_existingExpeditionJournal)) {
          return ValidationResult(false,
              """
              |expedition_journal(com.pritero.robinsones.data.local.ExpeditionJournalEntry).
              | Expected:
              |""".trimMargin() + _infoExpeditionJournal + """
              |
              | Found:
              |""".trimMargin() + _existingExpeditionJournal)
        }
        // All eight tables matched, so the schema is accepted with no message.
        return ValidationResult(true, null)
      }
    }
    // The delegate is created anew on each call and holds no state of its own apart from version
    // and hashes.
    return _openDelegate
  }

  /**
   * The shadow table map and view map are empty, so only the eight named base tables are observed.
   * A write to any of them notifies observers registered for that table.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "events", "ai_logs",
        "photo_memories", "daily_reports", "expedition_state", "web_cache", "app_settings",
        "expedition_journal")
  }

  /**
   * Deletes the rows of all eight tables while keeping the tables themselves. The false argument
   * tells performClear that no foreign keys need handling, which matches the empty foreign key
   * sets checked in onValidateSchema.
   */
  public override fun clearAllTables() {
    super.performClear(false, "events", "ai_logs", "photo_memories", "daily_reports",
        "expedition_state", "web_cache", "app_settings", "expedition_journal")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so the library
   * can check that every required converter was supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EventDao::class, EventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AILogDao::class, AILogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PhotoMemoryDao::class, PhotoMemoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DailyReportDao::class, DailyReportDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExpeditionStateDao::class, ExpeditionStateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WebCacheDao::class, WebCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SettingsDao::class, SettingsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ExpeditionJournalDao::class,
        ExpeditionJournalDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes must be provided.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so this class contributes no automatic migration steps between schema
   * versions.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built instance, so every call yields the same EventDao object for this
   * database.
   */
  public override fun eventDao(): EventDao = _eventDao.value

  /**
   * The same caching applies to the DAO behind this accessor and all the accessors below.
   */
  public override fun aiLogDao(): AILogDao = _aILogDao.value

  public override fun photoMemoryDao(): PhotoMemoryDao = _photoMemoryDao.value

  public override fun dailyReportDao(): DailyReportDao = _dailyReportDao.value

  public override fun expeditionStateDao(): ExpeditionStateDao = _expeditionStateDao.value

  public override fun webCacheDao(): WebCacheDao = _webCacheDao.value

  public override fun settingsDao(): SettingsDao = _settingsDao.value

  /**
   * Returns the shared journal DAO; the first call constructs it and later calls reuse it.
   */
  public override fun expeditionJournalDao(): ExpeditionJournalDao = _expeditionJournalDao.value
}
