// Stand-in for Room's RoomDatabase: a framework SQLiteOpenHelper on context.getDatabasePath(name) whose
// schema comes from the generated _Impl; a version change drops and recreates the tables (destructive fallback).
package androidx.room

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class RoomDatabase {
    private lateinit var openHelper: SQLiteOpenHelper
    internal val db: SQLiteDatabase get() = openHelper.writableDatabase

    protected abstract val version: Int
    protected abstract fun createAllTables(db: SupportSQLiteDatabase)
    protected abstract fun dropAllTables(db: SupportSQLiteDatabase)

    fun beginTransaction() = db.beginTransaction()
    fun setTransactionSuccessful() = db.setTransactionSuccessful()
    fun endTransaction() = db.endTransaction()

    class Builder<T : RoomDatabase>(private val context: Context, private val klass: Class<T>, private val name: String) {
        // Does nothing here, since the open helper drops and recreates the tables on any version
        // change anyway; Room without this call throws when a migration is missing.
        fun fallbackToDestructiveMigration() = this
        // Ignored here.
        fun enableMultiInstanceInvalidation() = this

        @Suppress("UNCHECKED_CAST")
        fun build(): T = (Class.forName(klass.name + "_Impl", true, klass.classLoader)
            .getDeclaredConstructor().newInstance() as T).also { room ->
            room.openHelper = object : SQLiteOpenHelper(context, name, null, room.version) {
                override fun onCreate(db: SQLiteDatabase) = room.createAllTables(db)
                override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
                    room.dropAllTables(db)
                    onCreate(db)
                }
                override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
                    onUpgrade(db, oldVersion, newVersion)
            }
        }
    }
}
