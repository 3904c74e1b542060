/*
 * Room database holding the InstalledApp and ChangedPackages tables, with a String-list converter
 * registered for list columns. The companion builds at most one AppDatabase per process under a
 * lock, and getDatabase is only a shorter name for the inherited getInstance.
 */
package com.brinetia.timetracking.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brinetia.timetracking.model.models.install.ChangedPackages
import com.brinetia.timetracking.model.models.install.InstalledApp
import converter.StringListConverter
import app.data.db.ChangedPackageDao
import app.data.db.InstalledAppDao
import util.SingletonHolder

@Database(entities = [InstalledApp::class, ChangedPackages::class], version = 5)
@TypeConverters(StringListConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun changedPackagesDao(): ChangedPackageDao
    abstract fun installedAppDao(): InstalledAppDao

    companion object : SingletonHolder<AppDatabase>() {
        @Volatile
        private var instance: AppDatabase? = null

        override fun buildInstance(context: Context): AppDatabase {
            // Double-checked locking: the volatile field lets callers skip the lock once a
            // database exists, and the second null check inside synchronized stops two racing
            // threads from each building one.
            return instance ?: synchronized(this) {
                // With destructive fallback, raising the schema version (now 5) without a
                // migration drops and recreates the tables, losing stored rows; multi-instance
                // invalidation lets other processes' observers see table changes.
                instance ?: Room
                        .databaseBuilder(
                            context.applicationContext,
                            AppDatabase::class.java,
                            "timetracking-app-database"
                        )
                        .fallbackToDestructiveMigration()
                        .enableMultiInstanceInvalidation()
                        .build()
                        .also { instance = it }
            }
        }
        fun getDatabase(context: Context) = getInstance(context)
    }
}
