// Stand-in for Room's CursorUtil.
package androidx.room.util

import android.database.Cursor

object CursorUtil {
    @JvmStatic
    fun getColumnIndexOrThrow(c: Cursor, name: String) = c.getColumnIndexOrThrow(name)
}
