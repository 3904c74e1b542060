/*
 * When a package is fully removed, runs AppInstallSync.syncChangedPackages and then marks that
 * package removed through InstalledAppRepository. Both steps run in order on the IO dispatcher.
 */
package com.brinetia.timetracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brinetia.timetracking.database.AppDatabase
import app.data.db.InstalledAppRepository
import app.installs.AppInstallSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scope.CoroutineScopeHolder

class PackageRemovedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val packageName = intent.data?.schemeSpecificPart

        // ACTION_PACKAGE_FULLY_REMOVED is sent only after an app and its data are gone, not when
        // an app is replaced by an update.
        if (intent.action == Intent.ACTION_PACKAGE_FULLY_REMOVED && packageName != null) {
            CoroutineScopeHolder.scope.launch(Dispatchers.IO) {
                // Both calls share one coroutine, so the sync finishes before markAppRemoved
                // starts.
                AppInstallSync.syncChangedPackages(context)

                val database = AppDatabase.getInstance(context)
                val appTimeTrackingRepository = InstalledAppRepository(database.installedAppDao())
                appTimeTrackingRepository.markAppRemoved(packageName)
            }
        }
    }
}
