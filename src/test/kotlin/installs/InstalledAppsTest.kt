/*
 * Tests how installed packages are listed by getInstalledApps and mirrored into the installed_app
 * table. Packages and usage stats are staged through Robolectric shadows, the listing is read
 * through apps as a map of package name to state and session start, and the table is read directly
 * through rows. Package broadcasts go straight to the receivers, and receive then waits for the
 * coroutines they start so the table is settled before it is checked.
 */
package installs

import android.Manifest.permission.QUERY_ALL_PACKAGES
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Process
import app.installs.AppInstallSync.getInstalledApps
import app.session.UserSession
import com.brinetia.timetracking.receiver.PackageAddedBroadcastReceiver
import com.brinetia.timetracking.receiver.PackageRemovedBroadcastReceiver
import kotlinx.coroutines.job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import scope.CoroutineScopeHolder
import testsupport.resetProcessState

@RunWith(RobolectricTestRunner::class)
class InstalledAppsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm = shadowOf(app.packageManager)
    private val host = app.packageName

    /**
     * Every staged package gets firstInstallTime 1234, which shows up as the session start of
     * installed entries.
     */
    private fun install(vararg names: String) = names.forEach { pm.installPackage(PackageInfo().apply { packageName = it; firstInstallTime = 1234 }) }
    /**
     * Records usage for a name without installing it, so that package is known only from usage
     * stats.
     */
    private fun used(name: String, at: Long) = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
        UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(name).setLastTimeStamp(at).setLastTimeUsed(at).build())
    private fun receive(receiver: BroadcastReceiver, action: String, name: String) {
        receiver.onReceive(app, Intent(action, Uri.fromParts("package", name, null)))
        // Joins the children of the shared scope, so work started by onReceive has finished before
        // rows is read.
        runBlocking { CoroutineScopeHolder.scope.coroutineContext.job.children.toList().joinAll() }
    }
    /**
     * A null listing stays null; each entry maps to its state and sessionStart separated by a
     * space.
     */
    private fun apps(check: Boolean = true, includeUnknown: Boolean = true) =
        runBlocking { app.getInstalledApps(check, includeUnknown) }?.associate { it.packageName to "${it.state} ${it.sessionStart}" }
    private fun <T> db(block: SQLiteDatabase.() -> T) =
        SQLiteDatabase.openDatabase(app.getDatabasePath("timetracking-app-database").path, null, 0).use(block)
    /**
     * Maps pid to state and day_one, read straight from the database file rather than through app
     * code.
     */
    private fun rows() = db { rawQuery("SELECT pid, state, day_one FROM installed_app", null).use { c ->
        buildMap { while (c.moveToNext()) put(c.getString(0), "${c.getString(1)} ${c.getLong(2)}") } } }

    @Before
    fun setUp() = resetProcessState()

    @Test
    fun mainAppIsInstalledUntilItIsRemoved() {
        install("com.brinetia.brinetia")
        // Asking whether the main app is installed also leaves it recorded as INSTALLED in the
        // table.
        assertEquals(true, runBlocking { UserSession.isMainAppInstalled(app) })
        assertEquals("INSTALLED", rows()["com.brinetia.brinetia"]?.substringBefore(' '))

        pm.deletePackage("com.brinetia.brinetia")
        receive(PackageRemovedBroadcastReceiver(), Intent.ACTION_PACKAGE_FULLY_REMOVED, "com.brinetia.brinetia")
        assertEquals("REMOVED", rows()["com.brinetia.brinetia"]?.substringBefore(' '))
        assertEquals(false, runBlocking { UserSession.isMainAppInstalled(app) })
        install("new.app")
        receive(PackageAddedBroadcastReceiver(), Intent.ACTION_PACKAGE_ADDED, "new.app")
        // An added-package broadcast for a package with no row creates none.
        assertNull(rows()["new.app"])
    }

    @Test
    fun packageListAndItsFilters() {
        install("game.one", "android", "org.chromium.webview_shell", "com.google.android.gms", "auto_generated_rro_product__x", "my.com.samsung.app")
        used("seen.only", System.currentTimeMillis())
        shadowOf(app).grantPermissions(QUERY_ALL_PACKAGES)
        // With QUERY_ALL_PACKAGES granted, the other five installed packages are filtered out and
        // the usage-only seen.only is absent too.
        assertEquals(setOf(host, "game.one"), apps()!!.keys)
        assertEquals("INSTALLED 1234", apps()!!["game.one"])

        shadowOf(app).denyPermissions(QUERY_ALL_PACKAGES)
        // Without the permission and with check false, a package known only from usage appears as
        // UNKNOWN with session start -1; includeUnknown false drops it.
        assertEquals("UNKNOWN -1", apps(check = false)!!["seen.only"])
        assertEquals(setOf(host, "game.one"), apps(check = false, includeUnknown = false)!!.keys)
        // With the usage-stats op ignored and check on, seen.only is listed as well; none of these
        // listings has written a row.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), host, AppOpsManager.MODE_IGNORED)
        assertEquals(setOf(host, "game.one", "seen.only"), apps()!!.keys)
        assertEquals(emptyMap<String, String>(), rows())

        shadowOf(app).grantPermissions(QUERY_ALL_PACKAGES)
        listOf(host, "game.one", "android", "org.chromium.webview_shell", "com.google.android.gms", "auto_generated_rro_product__x", "my.com.samsung.app").forEach(pm::deletePackage)
        // Once every package is gone the listing is null rather than empty.
        assertNull(apps())
    }

    @Test
    fun databaseFollowsChangesAndUsageKeepingTrackingFields() {
        install("game.one", "game.two")
        // After a change at sequence 0 the listing writes rows for all three packages; day_one is
        // then forced to 50 to show that later writes keep it.
        pm.addChangedPackage(0, "boot")
        assertEquals(setOf(host, "game.one", "game.two"), apps()!!.keys)
        db { execSQL("UPDATE installed_app SET day_one = 50") }

        pm.addChangedPackage(1, "game.one")
        pm.addChangedPackage(1, "game.two")
        used("game.one", System.currentTimeMillis() + 60_000)
        // game.two, changed but not used, is left out with includeUnknown false, and the host
        // reads INSTALLED 0; in the table every row keeps day_one 50 while game.two becomes
        // UNKNOWN.
        assertEquals(mapOf(host to "INSTALLED 0", "game.one" to "INSTALLED 1234"), apps(includeUnknown = false))
        assertEquals(mapOf(host to "INSTALLED 50", "game.one" to "INSTALLED 50", "game.two" to "UNKNOWN 50"), rows())

        pm.deletePackage("game.one")
        pm.addChangedPackage(2, "game.one")
        receive(PackageRemovedBroadcastReceiver(), Intent.ACTION_PACKAGE_FULLY_REMOVED, "game.one")
        // Removal marks the row REMOVED but keeps day_one at 50, and the package leaves the
        // listing.
        assertEquals("REMOVED 50", rows()["game.one"])
        assertEquals(setOf(host, "game.two"), apps()!!.keys)
    }
}
