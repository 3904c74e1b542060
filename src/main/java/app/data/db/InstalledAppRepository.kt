/*
 * Wraps InstalledAppDao, passing its queries through, and adds installed-app loading. When usage
 * access is missing it reads the device list directly; otherwise it fills the database once and
 * then serves from it. Single-app saves and removals first read the stored row and hand it to
 * mergeFrom on the new object before the replace insert.
 */
package app.data.db

import android.content.Context
import app.installs.AppInstallSync.getInstalledApps
import app.usage.UsageStatsChecker
import com.brinetia.timetracking.model.models.install.InstalledApp

/**
 * Manages fetching installed info from the AppInstallSync. If the user has usage tracking enabled, this data is cached locally.
 */
class InstalledAppRepository(private val installedAppDao: InstalledAppDao): InstalledAppDao by installedAppDao {

    suspend fun fetchInstalledApps(context: Context): List<InstalledApp> {

        if (!UsageStatsChecker.hasUsageAccess(context)) {
            return context.getInstalledApps(false) ?: emptyList()
        }

        val installedAppsFromDB = installedAppDao.getAllInstalledApps()

        // The table counts as unfilled when it is empty or when its only row is this app's own
        // package; either case triggers a fresh device read.
        if (installedAppsFromDB.isEmpty() || (installedAppsFromDB.size == 1 && installedAppsFromDB[0].packageName == context.packageName)) {
            val installedApps: List<InstalledApp>? =
                context.getInstalledApps(false)

            return if (installedApps != null) {
                installedAppDao.saveInstalledApps(installedApps.toTypedArray())
                installedApps
            } else {
                // When the device read yields null, the table is read again, so the result may be
                // empty or hold only this app.
                installedAppDao.getAllInstalledApps()
            }
        }
        return installedAppDao.getAllInstalledApps()
    }

    suspend fun saveInstalledApp(installedApp: InstalledApp) {
        installedAppDao.getInstalledApp(installedApp.packageName)?.let { installedApp.mergeFrom(it) }
        installedAppDao.saveInstalledApps(arrayOf(installedApp))
    }


    suspend fun markAppRemoved(packageName: String) {
        val markRemoved = InstalledApp(packageName, InstalledApp.InstallState.REMOVED)
        installedAppDao.getInstalledApp(packageName)?.let { markRemoved.mergeFrom(it) }
        installedAppDao.saveInstalledApps(arrayOf(markRemoved))
    }
}
