/*
 * Room-style implementation of ChangedPackageDao that stores each ChangedPackages row with its
 * package list serialized to JSON by Gson. Writes go through one insertion adapter inside an
 * explicit transaction. Reads run a latest-by-request_time query and rebuild the object from
 * cursor columns by position. Both suspend methods run their work through CoroutinesRoom.execute
 * on Room's executors rather than the caller's thread.
 */
package com.brinetia.timetracking.database

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.brinetia.timetracking.model.models.install.ChangedPackages
import converter.StringListTypeToken
import app.data.db.ChangedPackageDao
import java.util.concurrent.Callable

@Suppress("UNCHECKED_CAST")
class ChangedPackagesDaoImpl(val database: RoomDatabase) : ChangedPackageDao {
  private val __insertionAdapterOfChangedPackages: EntityInsertionAdapter<ChangedPackages>

  init {
    this.__insertionAdapterOfChangedPackages = object :
        EntityInsertionAdapter<ChangedPackages>(database) {
      // OR REPLACE makes a row whose sequence_number already exists overwrite the old row instead
      // of failing on the primary key.
      override fun createQuery(): String = "INSERT OR REPLACE INTO `changed_packages` (`sequence_number`,`changed_packages`,`request_time`) VALUES (?,?,?)"

      override fun bind(statement: SupportSQLiteStatement, value: ChangedPackages) {
        statement.bindLong(1, value.sequenceNumber.toLong())
        // The list is stored as a JSON array string, e.g. listOf("a", "b") becomes ["a","b"]; the
        // read path parses it back with the same Gson type.
        val _tmp: String? = Gson().toJson(value.changedPackages)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindString(2, _tmp)
        }
        statement.bindLong(3, value.requestTime)
      }
    }
  }

  override suspend fun saveChangedPackages(vararg packages: ChangedPackages): Unit =
      CoroutinesRoom.execute(database, true, object : Callable<Unit> {
    override fun call() {
      // Wrapping the vararg insert in one transaction commits all rows together; if insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls every row back.
      database.beginTransaction()
      try {
        __insertionAdapterOfChangedPackages.insert(packages)
        database.setTransactionSuccessful()
      } finally {
        database.endTransaction()
      }
    }
  })

  override suspend fun getChangedPackages(): ChangedPackages? {
    // Only the single row with the largest request_time comes back; rows tied on request_time give
    // no defined winner.
    val _sql: String = "SELECT `changed_packages`.`sequence_number` AS `sequence_number`, `changed_packages`.`changed_packages` AS `changed_packages`, `changed_packages`.`request_time` AS `request_time` FROM changed_packages ORDER BY request_time DESC LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // The signal lets Room cancel the running query when the calling coroutine is cancelled.
    val _cancellationSignal: CancellationSignal? = DBUtil.createCancellationSignal()
    return CoroutinesRoom.execute(database, false, _cancellationSignal, object : Callable<ChangedPackages?> {
      override fun call(): ChangedPackages? {
        val _cursor: Cursor = DBUtil.query(database, _statement, false, null)
        try {
          // Columns are read by their position in the SELECT list
          val _result: ChangedPackages?
          if (_cursor.moveToFirst()) {
            val _tmpSequenceNumber: Int
            _tmpSequenceNumber = _cursor.getInt(0)
            val _tmpChangedPackages: List<String>
            val _tmp: String?
            if (_cursor.isNull(1)) {
              _tmp = null
            } else {
              _tmp = _cursor.getString(1)
            }
            val _type = StringListTypeToken().getType()
            // A NULL column leaves _tmp null, Gson returns null for null input, and the elvis
            // turns that into an empty list, so the field is never null.
            _tmpChangedPackages = Gson().fromJson(_tmp, _type) ?: emptyList()
            val _tmpRequestTime: Long
            _tmpRequestTime = _cursor.getLong(2)
            _result = ChangedPackages(_tmpSequenceNumber,_tmpChangedPackages,
                _tmpRequestTime)
          } else {
            // An empty table yields null rather than an exception.
            _result = null
          }
          return _result
        } finally {
          // Closing the cursor and releasing the pooled query run even when reading a column
          // throws.
          _cursor.close()
          _statement.release()
        }
      }
    })
  }
}
