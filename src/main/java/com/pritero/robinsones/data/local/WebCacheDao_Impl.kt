/*
 * Implements WebCacheDao over the web_cache table. insertCache writes a row through a prepared
 * insert adapter, getCache reads at most one row by key into a WebCache, and clearCache deletes by
 * key. Each call runs inside performSuspending on the injected database, marked read-only for the
 * lookup and as a write transaction for the insert and the delete. Every prepared statement is
 * closed in a finally block, so a failure while binding or mapping does not leave it open.
 */
package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ConvertSecondaryConstructorToPrimary", "NAME_SHADOWING", "UNCHECKED_CAST", "LocalVariableName")
@OptIn(ExperimentalStdlibApi::class)
public class WebCacheDao_Impl(
  __db: RoomDatabase,
) : WebCacheDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  /**
   * Binds key, jsonContent and timestamp to placeholders 1 to 3 in column order. OR REPLACE makes
   * a row that clashes on a uniqueness constraint overwrite the old one instead of failing.
   */
  private val __insertAdapterOfWebCache: EntityInsertAdapter<WebCache> = object :
      EntityInsertAdapter<WebCache>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `web_cache` (`key`,`jsonContent`,`timestamp`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: WebCache) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.jsonContent)
      statement.bindLong(3, entity.timestamp)
    }
  }

  public override suspend fun insertCache(cache: WebCache): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfWebCache.insert(_connection, cache)
  }

  public override suspend fun getCache(key: String): WebCache? {
    val _sql: String = "SELECT * FROM web_cache WHERE `key` = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // Column positions are looked up by name rather than assumed from SELECT *, so a missing
        // column throws here before any row is read.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfJsonContent: Int = getColumnIndexOrThrow(_stmt, "jsonContent")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: WebCache?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpJsonContent: String
          _tmpJsonContent = _stmt.getText(_columnIndexOfJsonContent)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = WebCache(_tmpKey, _tmpJsonContent, _tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearCache(key: String): Unit {
    val _sql: String = "DELETE FROM web_cache WHERE `key` = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // One step runs the delete, and a key with no row simply removes nothing.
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
