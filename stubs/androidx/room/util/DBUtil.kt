// Stand-in for Room's DBUtil: runs a RoomSQLiteQuery on the framework database, binding its arguments.
package androidx.room.util

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteCursor
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

object DBUtil {
    @JvmStatic
    fun createCancellationSignal(): CancellationSignal? = CancellationSignal()

    /**
     * maybeCopy is ignored, so the cursor is never copied into memory as Room may do.
     */
    @JvmStatic
    fun query(db: RoomDatabase, query: RoomSQLiteQuery, maybeCopy: Boolean, signal: CancellationSignal?): Cursor =
        db.db.rawQueryWithFactory({ _, driver, editTable, program ->
            query.args.forEachIndexed { i, arg -> DatabaseUtils.bindObjectToProgram(program, i + 1, arg) }
            SQLiteCursor(driver, editTable, program)
        }, query.sql, null, "", signal)
}
