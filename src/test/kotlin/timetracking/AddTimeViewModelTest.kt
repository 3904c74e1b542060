/*
 * Runs time tracking end to end in HexActivity against a local HexApiServer. launch starts the
 * activity and waits for tracking to begin, and each tick advances the main looper 3 seconds. With
 * usage access, each tick adds 3 played seconds on the server. Without it, the seconds are kept in
 * LazyRegistry and sent once access returns. Events received through subscribeToEvents show
 * pauses, stops, restarts and failures.
 */
package timetracking

import android.app.AppOpsManager
import android.os.Looper
import android.os.Process
import android.view.MotionEvent
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.ViewModelProvider
import app.prefs.PreferenceStore
import app.session.UserSession
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import com.brinetia.hex.view.activity.HexActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import hexapi.HexApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import registry.LazyRegistry
import testsupport.idleUntil
import testsupport.resetProcessState
import timetracking.viewmodel.AddTimeViewModel
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

@RunWith(RobolectricTestRunner::class)
class AddTimeViewModelTest {
    private val server = HexApiServer().also { System.setProperty("hex.api.url", it.url) }
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val controller = Robolectric.buildActivity(HexActivity::class.java)
    private val activity get() = controller.get()
    /**
     * Fetched each time from the activity's ViewModel store.
     */
    private val vm get() = ViewModelProvider.create(activity)[AddTimeViewModel::class]
    /**
     * Read lazily, so only when a test first needs it.
     */
    private val huid by lazy { runBlocking { UserSession.getOrCreateUserId(app) } }

    @Before
    fun setUp() {
        resetProcessState()
        // Terms start accepted; one test overrides accepted_terms before launch.
        store("showed_terms", true)
        store("accepted_terms", true)
    }

    @After
    fun tearDown() = server.close()

    private fun usageAccess(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)

    private fun store(key: String, value: Boolean) = runBlocking { PreferenceStore.writeSuspend(app, booleanPreferencesKey(key), value) }

    /**
     * setup creates, starts and resumes the activity. The wait covers both the completion callback
     * and, unless tracking is off, TIME_TRACKING_START, before requiring success.
     */
    private fun launch(tracking: Boolean = true) {
        controller.setup()
        Hex.subscribeToEvents(object : Hex.OnEventCallback {
            override fun onEvent(event: String) { events += event }
        })
        var result: Boolean? = null
        activity.launch(object : Hex.OnCompletionCallback {
            override fun onCompletion(isSuccess: Boolean) { result = isSuccess }
        })
        idleUntil { result != null && (!tracking || "TIME_TRACKING_START" in events) }
        assertTrue(result!!)
    }

    private fun timePlayed() = server.user(huid)!!.getLong("timePlayed")

    /** Runs the next tick; with [sent] the played seconds the server then holds. */
    private fun tick(sent: Long? = null) {
        // Fake time moves 3 seconds; the wait for sent then runs in real time until the
        // ViewModel's user data shows that total.
        shadowOf(Looper.getMainLooper()).idleFor(3, SECONDS)
        if (sent != null) idleUntil { vm.userData.value?.timePlayed == sent }
    }

    private fun touch() = activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))

    private fun overlayTexts(): List<String> = activity.findViewById<ComposeView>(R.id.hex_layout).run {
        renderFrame()
        // Reaches the composition's semantics owner through private fields and collects every Text
        // value shown.
        val owner = scene.field("scene").field("mainOwner")
        (owner.javaClass.getMethod("getSemanticsOwner").invoke(owner) as SemanticsOwner).getAllSemanticsNodes(true)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
    }

    private fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun pulsesAddPlayTimeAndShowTheNewCredits() {
        usageAccess(true)
        launch()
        for (sent in listOf(3L, 6L, 9L)) {
            // Three ticks give 3, 6 and 9 seconds.
            tick(sent)
            assertEquals(sent, timePlayed())
        }
        vm.stopTracking(activity)
        // After tracking stops, the overlay must come to show the 9.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(100, MILLISECONDS); "9" in overlayTexts() }
    }

    @Test
    fun trackingWaitsForAcceptedTerms() {
        usageAccess(true)
        store("accepted_terms", false)
        launch(tracking = false)
        // Without accepted terms, the tracking job ends on its own and a tick sends nothing.
        idleUntil { vm.trackingJob!!.isCompleted }
        tick()
        assertEquals(0L, timePlayed())
        assertTrue("TIME_TRACKING_START" !in events)
    }

    @Test
    fun pausedTicksSendNothingUntilATouch() {
        usageAccess(true)
        launch()
        // 61 seconds with no input pauses tracking; two ticks then send nothing and report
        // ADD_TIME_PAUSED only once.
        ShadowSystemClock.advanceBy(61, SECONDS)
        tick()
        tick()
        assertEquals(0L, timePlayed())
        assertEquals(1, events.count { it == "ADD_TIME_PAUSED" })
        touch()
        assertTrue("ADD_TIME_RESUMED" in events)
        // A touch resumes tracking, and the next tick sends 3.
        tick(3)
        controller.pause()
        assertTrue("TIME_TRACKING_STOP" in events)
        touch()
        // After an activity pause stops tracking, a touch starts it again; a pause and resume then
        // gives the third start and SHOW_HEX.
        idleUntil { events.count { it == "TIME_TRACKING_START" } == 2 }
        controller.pause().resume()
        idleUntil { events.count { it == "TIME_TRACKING_START" } == 3 && events.count { it == "SHOW_HEX" } == 3 }
        // With the server gone, the next tick fails and the user data is cleared.
        server.close()
        tick()
        idleUntil { "ADD_TIME_FAIL" in events }
        assertNull(vm.userData.value)
    }

    @Test
    fun timeSavedWithoutUsageAccessIsSentOnce() {
        usageAccess(false)
        launch()
        tick()
        tick()
        assertEquals(2, events.count { it == "ADD_TIME_SAVED" })
        // Two ticks without usage access keep 6 seconds locally; the Mixpanel event gives them as
        // 6000, in milliseconds.
        assertEquals(6L, LazyRegistry.instance!!.seconds)
        val mixpanel = MixpanelAPI.getInstance(app, "MIXPANEL_TOKEN_PLACEHOLDER")
        idleUntil { mixpanel.events.any { it.first == "ADD_TIME_SAVED" && it.second!!.getLong("timeSaved") == 6000L } }
        assertEquals(0L, timePlayed())
        usageAccess(true)
        // With access back, the next tick sends the 6 kept seconds plus 3, giving 9, and empties
        // the registry; the tick after that gives 12.
        tick(9)
        assertNull(LazyRegistry.instance)
        tick(12)
    }
}
