/*
 * Creates, drops and serves the installed_app and changed_packages tables at schema version 5,
 * handing out one DAO of each kind.
 */
package com.brinetia.timetracking.database

import androidx.sqlite.db.SupportSQLiteDatabase
import app.data.db.ChangedPackageDao
import app.data.db.InstalledAppDao

/**
 * What Room's processor generates for [AppDatabase]: the tables the DAO impls read and write, and the DAOs.
 */
class AppDatabase_Impl : AppDatabase() {
    /**
     * lazy builds each DAO on its first request and returns that same instance afterwards.
     */
    private val _changedPackageDao by lazy { ChangedPackagesDaoImpl(this) }
    private val _installedAppDao by lazy { InstalledAppDaoImpl(this) }

    override val version = 5

    override fun createAllTables(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS makes a repeat call harmless, and pid is the primary key, so there is one
        // row per pid.
        db.execSQL("CREATE TABLE IF NOT EXISTS `installed_app` (`pid` TEXT NOT NULL, `state` TEXT NOT NULL, `last_state_update` INTEGER NOT NULL, `when_installed` INTEGER NOT NULL, `day_one` INTEGER NOT NULL, `day_seven` INTEGER NOT NULL, `day_thirty` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `launch_count` INTEGER NOT NULL, `last_used` INTEGER NOT NULL, PRIMARY KEY(`pid`))")
        // changed_packages is the only nullable column in either table; rows are keyed by
        // sequence_number.
        db.execSQL("CREATE TABLE IF NOT EXISTS `changed_packages` (`sequence_number` INTEGER NOT NULL, `changed_packages` TEXT, `request_time` INTEGER NOT NULL, PRIMARY KEY(`sequence_number`))")
    }

    override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `installed_app`")
        db.execSQL("DROP TABLE IF EXISTS `changed_packages`")
    }

    override fun changedPackagesDao(): ChangedPackageDao = _changedPackageDao
    override fun installedAppDao(): InstalledAppDao = _installedAppDao
}
