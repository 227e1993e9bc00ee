/*
 * Implements ExpeditionStateDao over a RoomDatabase. A save binds every ExpeditionState field, in
 * column order, into one INSERT OR REPLACE statement. A load prepares the id = 1 query, looks up
 * each column by name and rebuilds the object from the first row. Both run through
 * performSuspending: the write is not read-only and runs in a transaction, while the read is
 * read-only and runs outside one.
 */
package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
class ExpeditionStateDao_Impl(
  __db: RoomDatabase,
) : ExpeditionStateDao {
  /**
   * Database that both methods hand to performSuspending to get a connection.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every saveState call.
   */
  private val __insertAdapterOfExpeditionState: EntityInsertAdapter<ExpeditionState>
  init {
    this.__db = __db
    this.__insertAdapterOfExpeditionState = object : EntityInsertAdapter<ExpeditionState>() {
      // The column list order must match the bind indexes below: id is placeholder 1, and
      // lastUpdate is placeholder 11.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `expedition_state` (`id`,`currentGoal`,`jornada`,`narrativeContext`,`discoveredAreasJson`,`discoveredGlyphsJson`,`inventoryJson`,`worldEventsJson`,`escapeProgress`,`gameSeed`,`lastUpdate`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

      // SQLite placeholders are 1-based. Int fields widen to Long because the statement only binds
      // 64-bit integers or text.
      protected override fun bind(statement: SQLiteStatement, entity: ExpeditionState) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.currentGoal)
        statement.bindLong(3, entity.jornada.toLong())
        statement.bindText(4, entity.narrativeContext)
        statement.bindText(5, entity.discoveredAreasJson)
        statement.bindText(6, entity.discoveredGlyphsJson)
        statement.bindText(7, entity.inventoryJson)
        statement.bindText(8, entity.worldEventsJson)
        statement.bindLong(9, entity.escapeProgress.toLong())
        statement.bindLong(10, entity.gameSeed.toLong())
        statement.bindLong(11, entity.lastUpdate)
      }
    }
  }

  /**
   * The arguments false and true mean not read-only and run in a transaction, so the insert either
   * fully applies or not at all.
   */
  public override suspend fun saveState(state: ExpeditionState): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpeditionState.insert(_connection, state)
  }

  public override suspend fun getState(): ExpeditionState? {
    val _sql: String = "SELECT * FROM expedition_state WHERE id = 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a read throws.
      try {
        // Throws if the result has no such column, so renaming an entity field without the table
        // failing here is impossible.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCurrentGoal: Int = getColumnIndexOrThrow(_stmt, "currentGoal")
        val _columnIndexOfJornada: Int = getColumnIndexOrThrow(_stmt, "jornada")
        val _columnIndexOfNarrativeContext: Int = getColumnIndexOrThrow(_stmt, "narrativeContext")
        val _columnIndexOfDiscoveredAreasJson: Int = getColumnIndexOrThrow(_stmt, "discoveredAreasJson")
        val _columnIndexOfDiscoveredGlyphsJson: Int = getColumnIndexOrThrow(_stmt, "discoveredGlyphsJson")
        val _columnIndexOfInventoryJson: Int = getColumnIndexOrThrow(_stmt, "inventoryJson")
        val _columnIndexOfWorldEventsJson: Int = getColumnIndexOrThrow(_stmt, "worldEventsJson")
        val _columnIndexOfEscapeProgress: Int = getColumnIndexOrThrow(_stmt, "escapeProgress")
        val _columnIndexOfGameSeed: Int = getColumnIndexOrThrow(_stmt, "gameSeed")
        val _columnIndexOfLastUpdate: Int = getColumnIndexOrThrow(_stmt, "lastUpdate")
        val _result: ExpeditionState?
        if (_stmt.step()) {
          val _tmpId: Int
          // Narrows the stored 64-bit integer back to the entity's Int field.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCurrentGoal: String
          _tmpCurrentGoal = _stmt.getText(_columnIndexOfCurrentGoal)
          val _tmpJornada: Int
          _tmpJornada = _stmt.getLong(_columnIndexOfJornada).toInt()
          val _tmpNarrativeContext: String
          _tmpNarrativeContext = _stmt.getText(_columnIndexOfNarrativeContext)
          val _tmpDiscoveredAreasJson: String
          _tmpDiscoveredAreasJson = _stmt.getText(_columnIndexOfDiscoveredAreasJson)
          val _tmpDiscoveredGlyphsJson: String
          _tmpDiscoveredGlyphsJson = _stmt.getText(_columnIndexOfDiscoveredGlyphsJson)
          val _tmpInventoryJson: String
          _tmpInventoryJson = _stmt.getText(_columnIndexOfInventoryJson)
          val _tmpWorldEventsJson: String
          _tmpWorldEventsJson = _stmt.getText(_columnIndexOfWorldEventsJson)
          val _tmpEscapeProgress: Int
          _tmpEscapeProgress = _stmt.getLong(_columnIndexOfEscapeProgress).toInt()
          val _tmpGameSeed: Int
          _tmpGameSeed = _stmt.getLong(_columnIndexOfGameSeed).toInt()
          val _tmpLastUpdate: Long
          _tmpLastUpdate = _stmt.getLong(_columnIndexOfLastUpdate)
          // Arguments are positional and must follow the data class's declaration order. Passing
          // gameSeed explicitly keeps the random default from being drawn again.
          _result = ExpeditionState(_tmpId,_tmpCurrentGoal,_tmpJornada,_tmpNarrativeContext,_tmpDiscoveredAreasJson,_tmpDiscoveredGlyphsJson,_tmpInventoryJson,_tmpWorldEventsJson,_tmpEscapeProgress,_tmpGameSeed,_tmpLastUpdate)
        } else {
          // Null means no state has been saved yet.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to Int, Long or String, which need no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
