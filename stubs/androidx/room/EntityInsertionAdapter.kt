// Stand-in for Room's EntityInsertionAdapter: compiles createQuery() and runs it once per entity.
package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityInsertionAdapter<T>(private val database: RoomDatabase) {
    abstract fun createQuery(): String
    abstract fun bind(statement: SupportSQLiteStatement, value: T)

    fun insert(entities: Array<out T>) = database.db.compileStatement(createQuery()).use { statement ->
        entities.forEach { bind(SupportSQLiteStatement(statement), it); statement.executeInsert() }
    }
}
