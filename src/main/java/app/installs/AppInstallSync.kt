/*
 * Keeps a local record of installed apps, reading the full package list when the platform allows
 * it and otherwise rebuilding install state from the package-change feed and from usage
 * statistics. getInstalledApps is the entry point. With query access it reads PackageManager,
 * falling back to parsing "pm list packages". Without it, it runs syncChangedPackages and then
 * syncUsageStats before reading the stored repository. The saved change sequence number is shared
 * state: updatePackageSequence seeds it and each later sync advances it. Results are then stripped
 * of removed, optionally unknown, and system or vendor packages.
 */
package app.installs

import android.Manifest
import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.data.db.ChangedPackageDao
import app.data.db.InstalledAppRepository
import com.brinetia.timetracking.database.AppDatabase
import com.brinetia.timetracking.model.models.install.ChangedPackages
import com.brinetia.timetracking.model.models.install.InstalledApp
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object AppInstallSync {

    fun canQueryAllPackages(context: Context): Boolean {
        // On Android 10 and earlier no permission is checked and a full package list is assumed to
        // be available.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) return true
        return ContextCompat.checkSelfPermission(context, Manifest.permission.QUERY_ALL_PACKAGES) == PackageManager.PERMISSION_GRANTED
    }

    suspend fun syncChangedPackages(context: Context) {
        // PackageManager.getChangedPackages exists only from API 26, so older devices keep their
        // stored state unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val packageDao = AppDatabase.getDatabase(context).changedPackagesDao()

        val changedPackages = packageDao.getChangedPackages()
        // With no saved cursor yet, only the current sequence number is recorded, so the first
        // sync marks nothing and later syncs report changes from this point on.
        if (changedPackages == null) {
            updatePackageSequence(context)
        } else {
            // A null result returns early, leaving both the stored cursor and all app states
            // untouched.
            val latestChanges = context.packageManager.getChangedPackages(changedPackages.sequenceNumber) ?: return

            // Update saved changes
            packageDao.saveChangedPackages(
                ChangedPackages(latestChanges.sequenceNumber, latestChanges.packageNames)
            )

            // Update app install status
            val repository = InstalledAppRepository(AppDatabase.getDatabase(context).installedAppDao())
            // Every changed package is stored as UNKNOWN, whatever kind of change it was;
            // syncUsageStats later decides which of them count as installed.
            latestChanges.packageNames.forEach { packageName ->
                repository.saveInstalledApp(InstalledApp(packageName, InstalledApp.InstallState.UNKNOWN))
            }
        }
    }

    @SuppressLint("NewApi")
    suspend fun syncUsageStats(context: Context) {
        // Usage stats are only queried from API 22 upward; on older versions UNKNOWN entries stay
        // as they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return
        val appRepository = InstalledAppRepository(AppDatabase.getDatabase(context).installedAppDao())

        // Find app install candidates
        val candidateApps = appRepository.fetchInstalledApps(context).filter {
            it.state == InstalledApp.InstallState.UNKNOWN
        }
        // Returning here also keeps minOf below from throwing on an empty list.
        if (candidateApps.isEmpty()) return

        // Get usage stats for apps
        val sinceTimestamp = candidateApps.minOf { it.createdAt }
        // The query window starts at the oldest candidate's createdAt, so it covers every
        // candidate; for example, candidates created at 1000 and 5000 query from 1000 to now.
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val usageStats = usageStatsManager.queryAndAggregateUsageStats(sinceTimestamp, System.currentTimeMillis())

        usageStats.values.forEach { usageStat ->
            val updatedApp = appRepository.updateInstalledApp(usageStat.packageName, InstalledApp.InstallState.UNKNOWN)

            // Only usage later than the entry's createdAt promotes it to INSTALLED. For example,
            // createdAt 5000 with lastTimeUsed 4000 stays UNKNOWN.
            if (updatedApp != null && usageStat.lastTimeUsed > updatedApp.createdAt) {
                appRepository.saveInstalledApp(
                    InstalledApp(updatedApp.packageName, InstalledApp.InstallState.INSTALLED)
                )
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    /// Fetch installed apps using multiple mechanisms depending on premissions and device
    suspend fun Context?.getInstalledApps(checkQueryPermission: Boolean = true, includeUnknown: Boolean = true): List<InstalledApp>? {
        // A null receiver yields null, the same value returned for an empty result.
        if (this == null) return null

        // Check if we have the ability to query all packages
        val rawList: List<InstalledApp> = if (!checkQueryPermission || canQueryAllPackages(this)) {
            // Passing checkQueryPermission as false skips the permission check and reads the
            // package list directly.
            val packageList = this.packageManager.run {
                // Try the easiest option
                try {
                    getInstalledPackages(PackageManager.GET_META_DATA)
                } catch (e: Exception) {
                    // Attempt to read raw list
                    mutableListOf<PackageInfo>().apply {
                        var reader: BufferedReader? = null
                        try {
                            // Each output line has the form prefix:name, and the text after the
                            // first colon is taken; a line without a colon gives indexOf -1, so
                            // the whole line is used.
                            val proc: Process = Runtime.getRuntime().exec("pm list packages")
                            reader = BufferedReader(InputStreamReader(proc.inputStream))

                            // Parse lines
                            while (true) {
                                val line = reader.readLine() ?: break
                                val packageName = line.substring(
                                    line.indexOf(':') + 1
                                )

                                // Query specific package
                                getPackageInfo(packageName, PackageManager.GET_META_DATA).let {
                                    this.add(it)
                                }
                            }

                            proc.waitFor()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            try {
                                // The reader is closed in finally whether or not parsing
                                // succeeded.
                                reader?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }.map {
                InstalledApp(it.packageName, InstalledApp.InstallState.INSTALLED).apply {
                    // sessionStart is taken from the package's first install time.
                    sessionStart = it.firstInstallTime
                }
            }.toMutableList()

            // Add apps seen in usage stats that are missing from the package list
            if (!canQueryAllPackages(this)) {
                // This runs when the permission check was skipped without the permission held, so
                // the list may be incomplete. Packages seen in usage stats over all time but
                // absent from the list are added as UNKNOWN.
                val usageStatsManager = getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val usageStats = usageStatsManager.queryAndAggregateUsageStats(0, System.currentTimeMillis())

                usageStats.values.forEach {usageStat ->
                    if (packageList.none { app -> usageStat.packageName == app.packageName}) {
                        packageList.add(InstalledApp(usageStat.packageName, InstalledApp.InstallState.UNKNOWN))
                    }
                }
            }

            packageList
        } else {
            // Sync installed app data manually
            syncChangedPackages(this)
            // Changed packages are synced first so that new UNKNOWN entries exist before usage
            // stats try to resolve them.
            syncUsageStats(this)

            // Get stored data from app install database
            InstalledAppRepository(AppDatabase.getDatabase(this).installedAppDao()).fetchInstalledApps(this)
        }

        // An empty list becomes null, so callers cannot tell "no apps" apart from "no context".
        if (rawList.isEmpty()) return null

        // Filter out removed apps, and apps of unknown state unless requested
        var filteredList = rawList.filter { app ->
            app.state != InstalledApp.InstallState.REMOVED
        }
        // includeUnknown controls UNKNOWN entries; REMOVED entries are always
        // dropped above.
        if (!includeUnknown) {
            filteredList = filteredList.filter { app ->
                app.state != InstalledApp.InstallState.UNKNOWN
            }
        }

        // Filter out known ignore package names
        val ignorePackageNames = buildList {
            // System packages
            add("android")

            // These names are matched exactly.
            add("org.chromium.webview_shell")
        }
        val ignorePackageBases = buildList {
            // Package modules
            add("com.android")
            add("com.google")
            add("com.samsung")
            add("com.lge")
            add("com.huawei")
            add("com.sec.android")
            add("com.qualcomm")

            // Generated runtime resource overlays
            add("auto_generated_rro_product__")
        }

        // Bases are matched with contains, not as prefixes, so a name holding "com.google"
        // anywhere is dropped, as is any generated overlay package.
        return filteredList.filterNot { app ->
            app.packageName in ignorePackageNames ||
            ignorePackageBases.any {
                app.packageName.contains(it)
            }
        }
    }

    /**
     * If getChangedPackages returns null, nothing is saved, so the next syncChangedPackages comes
     * back here to try seeding again.
     */
    suspend fun updatePackageSequence(context: Context) {
        // Update package sequence
        context.packageManager.getChangedPackages(ChangedPackageDao.initialCursor)?.sequenceNumber?.let { sequence ->
            AppDatabase.getDatabase(context).changedPackagesDao().saveChangedPackages(
                ChangedPackages(sequence)
            )
        }
    }
}
