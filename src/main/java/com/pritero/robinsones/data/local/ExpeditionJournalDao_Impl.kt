package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class ExpeditionJournalDao_Impl(
  __db: RoomDatabase,
) : ExpeditionJournalDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfExpeditionJournalEntry: EntityInsertAdapter<ExpeditionJournalEntry>

  init {
    this.__db = __db
    this.__insertAdapterOfExpeditionJournalEntry = object : EntityInsertAdapter<ExpeditionJournalEntry>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `expedition_journal` (`id`,`jornada`,`content`,`timestamp`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExpeditionJournalEntry) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.jornada.toLong())
        statement.bindText(3, entity.content)
        statement.bindLong(4, entity.timestamp)
      }
    }
  }

  public override suspend fun insertEntry(entry: ExpeditionJournalEntry): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpeditionJournalEntry.insert(_connection, entry)
  }

  public override suspend fun getAllEntries(): List<ExpeditionJournalEntry> {
    val _sql: String = "SELECT * FROM expedition_journal ORDER BY timestamp DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfJornada: Int = getColumnIndexOrThrow(_stmt, "jornada")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<ExpeditionJournalEntry> = mutableListOf()
        while (_stmt.step()) {
          _result.add(ExpeditionJournalEntry(
            id = _stmt.getLong(_columnIndexOfId).toInt(),
            jornada = _stmt.getLong(_columnIndexOfJornada).toInt(),
            content = _stmt.getText(_columnIndexOfContent),
            timestamp = _stmt.getLong(_columnIndexOfTimestamp),
          ))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM expedition_journal"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
