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
public class PhotoMemoryDao_Impl(
  __db: RoomDatabase,
) : PhotoMemoryDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfPhotoMemory: EntityInsertAdapter<PhotoMemory>

  private val __deleteAdapterOfPhotoMemory: EntityDeleteOrUpdateAdapter<PhotoMemory>

  init {
    this.__db = __db
    this.__insertAdapterOfPhotoMemory = object : EntityInsertAdapter<PhotoMemory>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `photo_memories` (`id`,`filePath`,`location`,`alias`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PhotoMemory) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.filePath)
        statement.bindText(3, entity.location)
        statement.bindText(4, entity.alias)
        statement.bindLong(5, entity.timestamp)
      }
    }
    this.__deleteAdapterOfPhotoMemory = object : EntityDeleteOrUpdateAdapter<PhotoMemory>() {
      protected override fun createQuery(): String = "DELETE FROM `photo_memories` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PhotoMemory) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  public override suspend fun insertPhoto(photo: PhotoMemory): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPhotoMemory.insert(_connection, photo)
  }

  public override suspend fun deletePhoto(photo: PhotoMemory): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfPhotoMemory.handle(_connection, photo)
  }

  public override fun getAllPhotos(): Flow<List<PhotoMemory>> {
    val _sql: String = "SELECT * FROM photo_memories ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("photo_memories")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfAlias: Int = getColumnIndexOrThrow(_stmt, "alias")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: MutableList<PhotoMemory> = mutableListOf()
        while (_stmt.step()) {
          _result.add(PhotoMemory(
            id = _stmt.getLong(_columnIndexOfId).toInt(),
            filePath = _stmt.getText(_columnIndexOfFilePath),
            location = _stmt.getText(_columnIndexOfLocation),
            alias = _stmt.getText(_columnIndexOfAlias),
            timestamp = _stmt.getLong(_columnIndexOfTimestamp),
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
