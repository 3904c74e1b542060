/*
 * Reports whether the user has granted this app usage-stats access by asking AppOpsManager about
 * its own uid and package.
 */
package app.usage

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

object UsageStatsChecker {
    /**
     * True when the usage-stats app-op is allowed for this app.
     */
    fun hasUsageAccess(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        // Every other mode, including MODE_DEFAULT, counts as no access.
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
