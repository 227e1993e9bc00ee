package com.pritero.robinsones.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName", "RedundantVisibilityModifier")
public class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPersonalEvent: EntityInsertAdapter<PersonalEvent>

  private val __deleteAdapterOfPersonalEvent: EntityDeleteOrUpdateAdapter<PersonalEvent>

  init {
    this.__db = __db
    this.__insertAdapterOfPersonalEvent = object : EntityInsertAdapter<PersonalEvent>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `events` (`id`,`title`,`description`,`timestamp`,`isCultural`,`isTreasureMap`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PersonalEvent) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.description)
        statement.bindLong(4, entity.timestamp)
        statement.bindLong(5, if (entity.isCultural) 1L else 0L)
        statement.bindLong(6, if (entity.isTreasureMap) 1L else 0L)
      }
    }
    this.__deleteAdapterOfPersonalEvent = object : EntityDeleteOrUpdateAdapter<PersonalEvent>() {
      protected override fun createQuery(): String = "DELETE FROM `events` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PersonalEvent) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertEvent(event: PersonalEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPersonalEvent.insert(_connection, event)
  }

  public override suspend fun deleteEvent(event: PersonalEvent): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPersonalEvent.handle(_connection, event)
  }

  public override fun getAllEvents(): Flow<List<PersonalEvent>> {
    val _sql: String = "SELECT * FROM events ORDER BY timestamp ASC"
    return createFlow(__db, false, arrayOf("events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfIsCultural: Int = getColumnIndexOrThrow(_stmt, "isCultural")
        val _columnIndexOfIsTreasureMap: Int = getColumnIndexOrThrow(_stmt, "isTreasureMap")
        val _result: MutableList<PersonalEvent> = mutableListOf()
        while (_stmt.step()) {
          _result.add(PersonalEvent(
            id = _stmt.getLong(_columnIndexOfId).toInt(),
            title = _stmt.getText(_columnIndexOfTitle),
            description = _stmt.getText(_columnIndexOfDescription),
            timestamp = _stmt.getLong(_columnIndexOfTimestamp),
            isCultural = _stmt.getLong(_columnIndexOfIsCultural).toInt() != 0,
            isTreasureMap = _stmt.getLong(_columnIndexOfIsTreasureMap).toInt() != 0,
          ))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
