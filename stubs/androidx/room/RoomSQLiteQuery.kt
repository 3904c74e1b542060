// Stand-in for Room's RoomSQLiteQuery: SQL plus the arguments bound to it.
package androidx.room

class RoomSQLiteQuery private constructor(val sql: String, argCount: Int) {
    val args = arrayOfNulls<String>(argCount)

    fun bindNull(index: Int) { args[index - 1] = null }
    fun bindString(index: Int, value: String) { args[index - 1] = value }
    fun release() {}

    companion object {
        @JvmStatic
        fun acquire(sql: String, argCount: Int) = RoomSQLiteQuery(sql, argCount)
    }
}
