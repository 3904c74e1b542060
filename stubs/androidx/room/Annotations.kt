// Stand-in for Room's annotations: markers only here, the _Impl classes are written out by hand.
package androidx.room

import kotlin.reflect.KClass

annotation class Entity(val tableName: String = "")
annotation class PrimaryKey
annotation class ColumnInfo(val name: String = "")
annotation class Dao
annotation class Insert(val onConflict: Int = 0)
annotation class Query(val value: String)
annotation class Database(val entities: Array<KClass<*>>, val version: Int)
annotation class TypeConverters(vararg val value: KClass<*>)
annotation class TypeConverter

object OnConflictStrategy {
    const val REPLACE = 1
}
