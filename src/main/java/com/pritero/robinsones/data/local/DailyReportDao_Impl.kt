/*
 * Implements DailyReportDao over Room's SQLite statement API. Inserts go through a prebuilt
 * adapter holding an INSERT OR REPLACE statement, whose nine placeholders are bound in column
 * order. Reads prepare a statement, bind the date, look up column indices by name, step once and
 * map the row into a DailyReport. Each method runs its work inside performSuspending, and each
 * statement a method prepares is closed in a finally block, even when binding or reading throws.
 */
package com.pritero.robinsones.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class DailyReportDao_Impl(
  __db: RoomDatabase,
) : DailyReportDao {
  /**
   * Database handle that every method passes to performSuspending; it is set once in init.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insertReport call.
   */
  private val __insertAdapterOfDailyReport: EntityInsertAdapter<DailyReport>

  init {
    this.__db = __db
    this.__insertAdapterOfDailyReport = object : EntityInsertAdapter<DailyReport>() {
      // The column order in this SQL fixes the placeholder numbers that bind uses, from 1 for date
      // up to 9 for timestamp.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `daily_reports` (`date`,`santoral`,`efemeride`,`horoscopo`,`consejo`,`dailyTidesJson`,`culturalSearchResponse`,`lastRefractionJson`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DailyReport) {
        statement.bindText(1, entity.date)
        statement.bindText(2, entity.santoral)
        statement.bindText(3, entity.efemeride)
        statement.bindText(4, entity.horoscopo)
        statement.bindText(5, entity.consejo)
        // The three nullable cache fields need bindNull when absent, because bindText takes a
        // non-null String; for example, a report with no tides binds NULL at position 6.
        val _tmpDailyTidesJson: String? = entity.dailyTidesJson
        if (_tmpDailyTidesJson == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDailyTidesJson)
        }
        val _tmpCulturalSearchResponse: String? = entity.culturalSearchResponse
        if (_tmpCulturalSearchResponse == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCulturalSearchResponse)
        }
        val _tmpLastRefractionJson: String? = entity.lastRefractionJson
        if (_tmpLastRefractionJson == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastRefractionJson)
        }
        statement.bindLong(9, entity.timestamp)
      }
    }
  }

  /**
   * The flags request a writable connection inside a transaction; the adapter binds the report and
   * executes the replace.
   */
  public override suspend fun insertReport(report: DailyReport): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDailyReport.insert(_connection, report)
  }

  public override suspend fun getReportForDate(date: String): DailyReport? {
    val _sql: String = "SELECT * FROM daily_reports WHERE date = ? LIMIT 1"
    // The flags request a read-only connection without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, date)
        // Indices are found by column name, so the mapping works for any column order that SELECT
        // * returns; a missing column throws instead of reading the wrong field.
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSantoral: Int = getColumnIndexOrThrow(_stmt, "santoral")
        val _columnIndexOfEfemeride: Int = getColumnIndexOrThrow(_stmt, "efemeride")
        val _columnIndexOfHoroscopo: Int = getColumnIndexOrThrow(_stmt, "horoscopo")
        val _columnIndexOfConsejo: Int = getColumnIndexOrThrow(_stmt, "consejo")
        val _columnIndexOfDailyTidesJson: Int = getColumnIndexOrThrow(_stmt, "dailyTidesJson")
        val _columnIndexOfCulturalSearchResponse: Int =
            getColumnIndexOrThrow(_stmt, "culturalSearchResponse")
        val _columnIndexOfLastRefractionJson: Int = getColumnIndexOrThrow(_stmt,
            "lastRefractionJson")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: DailyReport?
        if (_stmt.step()) {
          val _tmpDate: String
          _tmpDate = _stmt.getText(_columnIndexOfDate)
          val _tmpSantoral: String
          _tmpSantoral = _stmt.getText(_columnIndexOfSantoral)
          val _tmpEfemeride: String
          _tmpEfemeride = _stmt.getText(_columnIndexOfEfemeride)
          val _tmpHoroscopo: String
          _tmpHoroscopo = _stmt.getText(_columnIndexOfHoroscopo)
          val _tmpConsejo: String
          _tmpConsejo = _stmt.getText(_columnIndexOfConsejo)
          val _tmpDailyTidesJson: String?
          if (_stmt.isNull(_columnIndexOfDailyTidesJson)) {
            _tmpDailyTidesJson = null
          } else {
            _tmpDailyTidesJson = _stmt.getText(_columnIndexOfDailyTidesJson)
          }
          val _tmpCulturalSearchResponse: String?
          if (_stmt.isNull(_columnIndexOfCulturalSearchResponse)) {
            _tmpCulturalSearchResponse = null
          } else {
            _tmpCulturalSearchResponse = _stmt.getText(_columnIndexOfCulturalSearchResponse)
          }
          val _tmpLastRefractionJson: String?
          if (_stmt.isNull(_columnIndexOfLastRefractionJson)) {
            _tmpLastRefractionJson = null
          } else {
            _tmpLastRefractionJson = _stmt.getText(_columnIndexOfLastRefractionJson)
          }
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result = DailyReport(
            date = _tmpDate,
            santoral = _tmpSantoral,
            efemeride = _tmpEfemeride,
            horoscopo = _tmpHoroscopo,
            consejo = _tmpConsejo,
            dailyTidesJson = _tmpDailyTidesJson,
            culturalSearchResponse = _tmpCulturalSearchResponse,
            lastRefractionJson = _tmpLastRefractionJson,
            timestamp = _tmpTimestamp,
          )
        } else {
          _result = null
        }
        // The last expression of the block is the value that performSuspending hands back to the
        // caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM daily_reports"
    // Runs on a writable connection inside a transaction; a single step of the DELETE removes
    // every row.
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
    /**
     * The columns here are plain text and integers only, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
