/*
 * Stores and reads InstalledApp records in the installed_app table through a Room database, with
 * each of the four operations running as a suspending call via CoroutinesRoom.execute. Writes go
 * through the insertion adapter built in the constructor, which maps each object's fields onto ten
 * columns by position. Reads map cursor rows back onto a new InstalledApp, setting pid and state
 * through its constructor and the eight numeric fields afterwards. The two converter methods at
 * the end serve both directions, turning the InstallState enum into its column text and back.
 */
package com.brinetia.timetracking.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.InstalledAppDao;

import com.brinetia.timetracking.model.models.install.InstalledApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class InstalledAppDaoImpl implements InstalledAppDao {
  /**
   * Database that every query and transaction here runs against; the insertion adapter is bound to
   * the same instance.
   */
  public final RoomDatabase database;

  /**
   * Built once in the constructor and reused for each save; it holds the prepared insert for
   * installed_app.
   */
  public final EntityInsertionAdapter<InstalledApp> insertionAdapter;

  public InstalledAppDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<InstalledApp>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when a new row clashes with an existing one on a unique or
        // primary key constraint, the old row is deleted and the new one written, so saving an app
        // that is already stored overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `installed_app` (`pid`,`state`,`last_state_update`,`when_installed`,`day_one`,`day_seven`,`day_thirty`,`timestamp`,`launch_count`,`last_used`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, InstalledApp value) {
        // Placeholders are 1-based and must follow the column list in createQuery: position 1 is
        // pid, 2 is state, and 3 to 10 run from last_state_update to last_used.
        if (value.packageName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.packageName);
        }

        if (value.state == null) {
          statement.bindNull(2);
        } else {
          // State is stored as the enum's text, e.g. REMOVED becomes "REMOVED"; a null state
          // leaves the column NULL.
          statement.bindString(2, __InstallState_enumToString(value.state));
        }

        // Field names differ from column names: createdAt goes to last_state_update, sessionStart
        // to when_installed, and so on down to lastSyncTime in last_used; both read paths rely on
        // this same pairing.
        statement.bindLong(3, value.createdAt);

        statement.bindLong(4, value.sessionStart);

        statement.bindLong(5, value.playTime);

        statement.bindLong(6, value.foregroundTime);

        statement.bindLong(7, value.backgroundTime);

        statement.bindLong(8, value.lastUpdated);

        // progress is bound with bindLong into launch_count, and the read paths take it back with
        // getInt.
        statement.bindLong(9, value.progress);

        statement.bindLong(10, value.lastSyncTime);
      }
    };
  }

  @Override
  public Object saveInstalledApps(final InstalledApp[] apps,
      Continuation<? super Unit> continuation) {
    // The true flag tells CoroutinesRoom to run this block as a transactional write.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole array is inserted in one transaction: if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction in the finally block rolls back
        // every row of this call; an empty array commits nothing.
        database.beginTransaction();
        try {
          insertionAdapter.insert(apps);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllInstalledApps(Continuation<? super List<InstalledApp>> continuation) {
    // The explicit column list fixes the order the loop below relies on, since it reads columns by
    // position 0 to 9 instead of looking them up by name.
    final String _sql = "SELECT `installed_app`.`pid` AS `pid`, `installed_app`.`state` AS `state`, `installed_app`.`last_state_update` AS `last_state_update`, `installed_app`.`when_installed` AS `when_installed`, `installed_app`.`day_one` AS `day_one`, `installed_app`.`day_seven` AS `day_seven`, `installed_app`.`day_thirty` AS `day_thirty`, `installed_app`.`timestamp` AS `timestamp`, `installed_app`.`launch_count` AS `launch_count`, `installed_app`.`last_used` AS `last_used` FROM installed_app";
    // No bound arguments; the pooled statement is handed back by release() once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<InstalledApp>>() {
      @Override
      public List<InstalledApp> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // getCount sizes the list to the row count up front; an empty table yields an empty
          // list, not null.
          final List<InstalledApp> _result = new ArrayList<InstalledApp>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpPid;
            if (_cursor.isNull(0)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(0);
            }
            final InstalledApp.InstallState _tmpState;
            // Text in state that is not one of the three names throws IllegalArgumentException and
            // fails the whole read.
            _tmpState = __InstallState_stringToEnum(_cursor.getString(1));
            // Only pid and state go through the constructor; the remaining fields are assigned one
            // by one from columns 2 to 9 in the order they were bound.
            final InstalledApp _item = new InstalledApp(_tmpPid,_tmpState);
            _item.createdAt = _cursor.getLong(2);
            _item.sessionStart = _cursor.getLong(3);
            _item.playTime = _cursor.getLong(4);
            _item.foregroundTime = _cursor.getLong(5);
            _item.backgroundTime = _cursor.getLong(6);
            _item.lastUpdated = _cursor.getLong(7);
            _item.progress = _cursor.getInt(8);
            _item.lastSyncTime = _cursor.getLong(9);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs on success and on exception, so a converter failure still closes the cursor and
          // returns the statement to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object getInstalledApp(final String pkg, Continuation<? super InstalledApp> continuation) {
    // SQLite LIKE treats % and _ in pkg as wildcards and compares ASCII letters without regard to
    // case, so several rows may match; only the first is mapped. A null pkg binds NULL, which
    // matches no row, so the result is null.
    final String _sql = "SELECT * FROM installed_app WHERE pid LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InstalledApp>() {
      @Override
      public InstalledApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // SELECT * gives no fixed order, so each column index is looked up by name; a missing
          // column throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_state_update");
          final int _cursorIndexOfSessionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "when_installed");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_one");
          final int _cursorIndexOfForegroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_seven");
          final int _cursorIndexOfBackgroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_thirty");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_count");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
          final InstalledApp _result;
          // moveToFirst is false when nothing matched, and the method then completes with null.
          if(_cursor.moveToFirst()) {
            final String _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(_cursorIndexOfPid);
            }
            final InstalledApp.InstallState _tmpState;
            _tmpState = __InstallState_stringToEnum(_cursor.getString(_cursorIndexOfState));
            _result = new InstalledApp(_tmpPid,_tmpState);
            _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.sessionStart = _cursor.getLong(_cursorIndexOfSessionStart);
            _result.playTime = _cursor.getLong(_cursorIndexOfPlayTime);
            _result.foregroundTime = _cursor.getLong(_cursorIndexOfForegroundTime);
            _result.backgroundTime = _cursor.getLong(_cursorIndexOfBackgroundTime);
            _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateInstalledApp(final String pkg, final InstalledApp.InstallState state,
      Continuation<? super InstalledApp> continuation) {
    // Both conditions must hold: pid matches pkg and the state text matches the name of state
    // under LIKE; for example pkg "com.example" with REMOVED finds a row only if it was saved with
    // state REMOVED. Nothing is written here; the first matching row is mapped and returned, or
    // null if none.
    final String _sql = "SELECT * FROM installed_app WHERE pid LIKE ? AND state LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    _argIndex = 2;
    // A null state binds NULL, so the condition is never true and the result is null.
    if (state == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, __InstallState_enumToString(state));
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InstalledApp>() {
      @Override
      public InstalledApp call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_state_update");
          final int _cursorIndexOfSessionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "when_installed");
          final int _cursorIndexOfPlayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_one");
          final int _cursorIndexOfForegroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_seven");
          final int _cursorIndexOfBackgroundTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_thirty");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "launch_count");
          final int _cursorIndexOfLastSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used");
          final InstalledApp _result;
          if(_cursor.moveToFirst()) {
            final String _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(_cursorIndexOfPid);
            }
            final InstalledApp.InstallState _tmpState;
            _tmpState = __InstallState_stringToEnum(_cursor.getString(_cursorIndexOfState));
            _result = new InstalledApp(_tmpPid,_tmpState);
            _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.sessionStart = _cursor.getLong(_cursorIndexOfSessionStart);
            _result.playTime = _cursor.getLong(_cursorIndexOfPlayTime);
            _result.foregroundTime = _cursor.getLong(_cursorIndexOfForegroundTime);
            _result.backgroundTime = _cursor.getLong(_cursorIndexOfBackgroundTime);
            _result.lastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            _result.progress = _cursor.getInt(_cursorIndexOfProgress);
            _result.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Maps each of the three InstallState constants to its own name; a constant added to the enum
   * without a case here reaches default and throws IllegalArgumentException, which aborts a save
   * or a lookup by state.
   */
  public final String __InstallState_enumToString(InstalledApp.InstallState _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case INSTALLED:
      return "INSTALLED";

      case REMOVED:
      return "REMOVED";

      case UNKNOWN:
      return "UNKNOWN";

      default:
      throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  /**
   * Inverse of the method above and case-sensitive: "REMOVED" gives REMOVED, but "removed" or any
   * other text throws IllegalArgumentException. Null passes through as null, so a NULL state
   * column yields an InstalledApp with a null state.
   */
  public InstalledApp.InstallState __InstallState_stringToEnum(String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "INSTALLED":
      return InstalledApp.InstallState.INSTALLED;

      case "REMOVED":
      return InstalledApp.InstallState.REMOVED;

      case "UNKNOWN":
      return InstalledApp.InstallState.UNKNOWN;

      default:
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
