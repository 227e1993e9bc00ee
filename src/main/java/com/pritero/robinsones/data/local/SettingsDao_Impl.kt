/*
 * Implements SettingsDao on top of a RoomDatabase using SQL statements. saveSettings runs a
 * prepared INSERT OR REPLACE through an insert adapter inside a write transaction, binding each
 * SettingsEntity field to its column in order. getSettings runs a read-only query for id 1, looks
 * up the columns by name, maps them back into a SettingsEntity, and returns null when there is no
 * row. Both methods use the database passed to the constructor, and booleans are stored as the
 * integers 1 and 0 and read back from them.
 */
package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ClassName", "RedundantVisibilityModifier", "LocalVariableName",
    "REDUNDANT_PROJECTION", "REMOVAL_OF_OPEN_UNIT_TYPE_CONSTRUCTOR",
    "DEPRECATION", "REDUNDANT_CALL_OF_CONVERSION_METHOD", "PrivatePropertyName", "LocalVariableCouldBeVal",
    "FunctionName", "MemberVisibilityCanBePrivate", "unused")
public class SettingsDao_Impl(
    __db: RoomDatabase,
) : SettingsDao {
    private val __db: RoomDatabase

    /**
     * Built once in init and reused for every save, so the INSERT text and the binding order stay
     * in one place.
     */
    private val __insertAdapterOfSettingsEntity: EntityInsertAdapter<SettingsEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfSettingsEntity = object : EntityInsertAdapter<SettingsEntity>() {
            // OR REPLACE means that saving an entity whose id already exists overwrites that row
            // instead of failing; with the default id of 1, each save replaces the one settings
            // row.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `app_settings` (`id`,`language`,`moaiMood`,`explorationEnabled`,`naturalAcousticsEnabled`,`notificationsForAgendaOnly`,`hapticFeedbackEnabled`,`sourceWebsJson`,`favoriteColorsJson`) VALUES (?,?,?,?,?,?,?,?,?)"

            // Placeholders are 1-based and follow the column list in the INSERT, so adding a field
            // means changing the SQL and this binding order together.
            protected override fun bind(statement: SQLiteStatement, entity: SettingsEntity) {
                statement.bindLong(1, entity.id.toLong())
                statement.bindText(2, entity.language)
                statement.bindText(3, entity.moaiMood)
                // SQLite has no boolean type, so each flag is bound as 1 for true or 0 for false;
                // getSettings reverses this.
                val _tmp: Int = if (entity.explorationEnabled) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                val _tmp_1: Int = if (entity.naturalAcousticsEnabled) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                val _tmp_2: Int = if (entity.notificationsForAgendaOnly) 1 else 0
                statement.bindLong(6, _tmp_2.toLong())
                val _tmp_3: Int = if (entity.hapticFeedbackEnabled) 1 else 0
                statement.bindLong(7, _tmp_3.toLong())
                statement.bindText(8, entity.sourceWebsJson)
                statement.bindText(9, entity.favoriteColorsJson)
            }
        }
    }

    /**
     * Runs as a write, not read-only, inside a transaction, and suspends the caller until the
     * insert finishes.
     */
    public override suspend fun saveSettings(settings: SettingsEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfSettingsEntity.insert(_connection, settings)
    }

    public override suspend fun getSettings(): SettingsEntity? {
        // Only the row with id 1 is read, so an entity saved under any other id is stored but
        // never returned here.
        val _sql: String = "SELECT * FROM app_settings WHERE id = 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Columns are found by name, so their order in the table does not matter; a
                // missing column throws before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
                val _columnIndexOfMoaiMood: Int = getColumnIndexOrThrow(_stmt, "moaiMood")
                val _columnIndexOfExplorationEnabled: Int = getColumnIndexOrThrow(_stmt, "explorationEnabled")
                val _columnIndexOfNaturalAcousticsEnabled: Int = getColumnIndexOrThrow(_stmt, "naturalAcousticsEnabled")
                val _columnIndexOfNotificationsForAgendaOnly: Int = getColumnIndexOrThrow(_stmt, "notificationsForAgendaOnly")
                val _columnIndexOfHapticFeedbackEnabled: Int = getColumnIndexOrThrow(_stmt, "hapticFeedbackEnabled")
                val _columnIndexOfSourceWebsJson: Int = getColumnIndexOrThrow(_stmt, "sourceWebsJson")
                val _columnIndexOfFavoriteColorsJson: Int = getColumnIndexOrThrow(_stmt, "favoriteColorsJson")
                val _result: SettingsEntity?
                if (_stmt.step()) {
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                    val _tmpLanguage: String
                    _tmpLanguage = _stmt.getText(_columnIndexOfLanguage)
                    val _tmpMoaiMood: String
                    _tmpMoaiMood = _stmt.getText(_columnIndexOfMoaiMood)
                    val _tmpExplorationEnabled: Boolean
                    val _tmp: Int
                    _tmp = _stmt.getLong(_columnIndexOfExplorationEnabled).toInt()
                    // Any nonzero stored value maps to true: 1 gives true, 0 gives false, and 2
                    // would also give true.
                    _tmpExplorationEnabled = _tmp != 0
                    val _tmpNaturalAcousticsEnabled: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfNaturalAcousticsEnabled).toInt()
                    _tmpNaturalAcousticsEnabled = _tmp_1 != 0
                    val _tmpNotificationsForAgendaOnly: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfNotificationsForAgendaOnly).toInt()
                    _tmpNotificationsForAgendaOnly = _tmp_2 != 0
                    val _tmpHapticFeedbackEnabled: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfHapticFeedbackEnabled).toInt()
                    _tmpHapticFeedbackEnabled = _tmp_3 != 0
                    val _tmpSourceWebsJson: String
                    _tmpSourceWebsJson = _stmt.getText(_columnIndexOfSourceWebsJson)
                    val _tmpFavoriteColorsJson: String
                    _tmpFavoriteColorsJson = _stmt.getText(_columnIndexOfFavoriteColorsJson)
                    _result = SettingsEntity(_tmpId,_tmpLanguage,_tmpMoaiMood,_tmpExplorationEnabled,_tmpNaturalAcousticsEnabled,_tmpNotificationsForAgendaOnly,_tmpHapticFeedbackEnabled,_tmpSourceWebsJson,_tmpFavoriteColorsJson)
                } else {
                    _result = null
                }
                _result
            } finally {
                // Closed in finally so the statement is released even when a column lookup or a
                // read throws.
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list because every column is an Int, String or Boolean and needs no
         * type converter.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
