// Stand-in for Room's entry point: databaseBuilder(...).build() makes the generated <Database>_Impl.
package androidx.room

import android.content.Context

object Room {
    @JvmStatic
    fun <T : RoomDatabase> databaseBuilder(context: Context, klass: Class<T>, name: String) =
        RoomDatabase.Builder(context, klass, name)
}
