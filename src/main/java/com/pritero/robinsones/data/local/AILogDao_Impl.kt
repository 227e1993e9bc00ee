package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class AILogDao_Impl(
  __db: RoomDatabase,
) : AILogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAILog: EntityInsertAdapter<AILog>

  init {
    this.__db = __db
    this.__insertAdapterOfAILog = object : EntityInsertAdapter<AILog>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `ai_logs` (`id`,`type`,`prompt`,`response`,`alias`,`location`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AILog) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.prompt)
        statement.bindText(4, entity.response)
        statement.bindText(5, entity.alias)
        statement.bindText(6, entity.location)
        statement.bindLong(7, entity.timestamp)
      }
    }
  }

  public override suspend fun insertLog(log: AILog): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAILog.insert(_connection, log)
  }

  public override fun getAllLogs(): Flow<List<AILog>> {
    val _sql: String = "SELECT * FROM ai_logs ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("ai_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        __readLogs(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLogsByType(type: String): Flow<List<AILog>> {
    val _sql: String = "SELECT * FROM ai_logs WHERE type = ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("ai_logs")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, type)
        __readLogs(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAllLogs(): Unit {
    val _sql: String = "DELETE FROM ai_logs"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private fun __readLogs(_stmt: SQLiteStatement): List<AILog> {
    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
    val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
    val _columnIndexOfResponse: Int = getColumnIndexOrThrow(_stmt, "response")
    val _columnIndexOfAlias: Int = getColumnIndexOrThrow(_stmt, "alias")
    val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
    val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
    val _result: MutableList<AILog> = mutableListOf()
    while (_stmt.step()) {
      _result.add(AILog(
        id = _stmt.getLong(_columnIndexOfId).toInt(),
        type = _stmt.getText(_columnIndexOfType),
        prompt = _stmt.getText(_columnIndexOfPrompt),
        response = _stmt.getText(_columnIndexOfResponse),
        alias = _stmt.getText(_columnIndexOfAlias),
        location = _stmt.getText(_columnIndexOfLocation),
        timestamp = _stmt.getLong(_columnIndexOfTimestamp),
      ))
    }
    return _result
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
