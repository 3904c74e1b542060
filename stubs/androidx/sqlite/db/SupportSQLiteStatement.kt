// Stand-in for androidx.sqlite's SupportSQLiteStatement: binds into a framework SQLiteStatement.
package androidx.sqlite.db

import android.database.sqlite.SQLiteStatement

class SupportSQLiteStatement(private val statement: SQLiteStatement) {
    fun bindNull(index: Int) = statement.bindNull(index)
    fun bindString(index: Int, value: String) = statement.bindString(index, value)
    fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)
}
