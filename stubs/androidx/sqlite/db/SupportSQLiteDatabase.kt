// Stand-in for androidx.sqlite's SupportSQLiteDatabase: the framework database itself.
package androidx.sqlite.db

typealias SupportSQLiteDatabase = android.database.sqlite.SQLiteDatabase
