/*
 * Records a newly added package as an INSTALLED row through InstalledAppRepository, doing the
 * database work on the IO dispatcher in a shared scope. On Android O and later the receiver
 * ignores every broadcast.
 */
package com.brinetia.timetracking.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.brinetia.timetracking.database.AppDatabase
import com.brinetia.timetracking.model.models.install.InstalledApp
import app.data.db.InstalledAppRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import scope.CoroutineScopeHolder

class PackageAddedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Package broadcasts carry a package: URI, so the scheme-specific part is the package
        // name; a missing URI gives null and skips the work.
        val packageName = intent.data?.schemeSpecificPart

        // Only pre-O devices reach the save; from O onward nothing in this receiver runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (intent.action == Intent.ACTION_PACKAGE_ADDED && packageName != null) {
                // The database write is moved off the main thread that onReceive runs on.
                CoroutineScopeHolder.scope.launch(Dispatchers.IO) {
                    val database = AppDatabase.getInstance(context)
                    val appTimeTrackingRepository = InstalledAppRepository(database.installedAppDao())
                    // The new row gets -1 for its timing and progress fields and the current time
                    // for createdAt and lastUpdated.
                    val newInstalledApp =
                        InstalledApp(packageName, InstalledApp.InstallState.INSTALLED)

                    appTimeTrackingRepository.saveInstalledApp(newInstalledApp)
                }
            }
        }
    }
}
