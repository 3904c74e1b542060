/*
 * Exercises the host-facing Hex API against a local HexApiServer seeded from the stub JSON:
 * overlay placement settings, event subscription, error and profile tracking through Mixpanel, the
 * host app name and lifecycle callbacks. Tests edit the parsed stub data first and then call
 * launch, which only then starts the server from that data, so each edit shapes the server's
 * answers. Event names reach the subscriber list and, after idling, the Mixpanel instance read
 * through the mixpanel getter.
 */
package host

import analytics.AnalyticsTracker
import analytics.Event
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import app.banner.EarnPrompt
import app.reward.ui.OverlayLayoutState
import app.session.UserSession
import app.theme.ThemedContent
import com.brinetia.common.component.listener.AppLifecycleListener
import com.brinetia.hex.Hex
import com.brinetia.hex.model.models.OverlaySide
import com.brinetia.hex.view.activity.HexActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import hexapi.HexApiServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.idleUntil
import testsupport.resetProcessState
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HostTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mixpanel get() = MixpanelAPI.getInstance(app, "MIXPANEL_TOKEN_PLACEHOLDER")
    /**
     * Parsed fresh for each test instance, so edits made by one test do not carry into the next.
     */
    private val data = JSONObject(File("stubs/hexapi/hex-api.json").readText())
    /**
     * Stays null until launch starts a server; tearDown closes it only if one was started.
     */
    private var server: HexApiServer? = null
    private val events = mutableListOf<String>()

    private fun subscriber(into: MutableList<String>) = object : Hex.OnEventCallback {
        override fun onEvent(event: String) { into += event }
    }

    /**
     * Returns the activity with the success flag passed to the completion callback, idling the
     * looper until the callback has run.
     */
    private fun launch(): Pair<HexActivity, Boolean> {
        server = HexApiServer(data).also { System.setProperty("hex.api.url", it.url) }
        val activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        Hex.subscribeToEvents(subscriber(events))
        var result: Boolean? = null
        activity.launch(object : Hex.OnCompletionCallback {
            override fun onCompletion(isSuccess: Boolean) { result = isSuccess }
        })
        idleUntil { result != null }
        return activity to result!!
    }

    @Before
    fun setUp() = resetProcessState()

    @After
    fun tearDown() { server?.close() }

    @Test
    fun overlaySideAndTopPaddingReachTheOverlay() {
        // A fresh state is built for each read so it picks up settings stored after the first one;
        // at density 1 and 400.dp the defaults are the right side with 47.dp top padding.
        fun overlay() = OverlayLayoutState(app, 400.dp, Density(1f))
        assertEquals(OverlaySide.Right to 47.dp, overlay().run { side to topPadding })
        Hex.setOverlaySide(app, "left")
        Hex.setOverlayTopPadding(app, 80)
        // The new side and padding are not checked at once but polled until a freshly built state
        // shows left and 80.dp.
        idleUntil { overlay().run { side == OverlaySide.Left && topPadding == 80.dp } }
    }

    @Test
    fun onlyTheLastSubscriberHearsEventsUntilHexHides() {
        val activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        val first = mutableListOf<String>()
        Hex.subscribeToEvents(subscriber(first))
        // The second subscription replaces the first: list first never receives A, and after
        // hideHex emits TIME_TRACKING_STOP and HIDE_HEX, event B reaches neither list.
        Hex.subscribeToEvents(subscriber(events))
        AnalyticsTracker(activity).trackEvent(Event("A"))
        activity.hideHex()
        AnalyticsTracker(activity).trackEvent(Event("B"))
        assertEquals(emptyList<String>(), first)
        assertEquals(listOf("A", "TIME_TRACKING_STOP", "HIDE_HEX"), events)
    }

    @Test
    fun refusedLaunchTracksTheErrorToSubscriberThenMixpanel() {
        data.getJSONObject("defaults").put("eligible", false)
        assertEquals(false, launch().second)
        assertEquals(listOf("USER_NOT_ELIGIBLE", "TIME_TRACKING_STOP", "HIDE_HEX"), events)
        // Mixpanel is checked only once it holds as many events as the subscriber; names are
        // compared sorted because the two orders are not asserted to match.
        idleUntil { mixpanel.events.size == events.size }
        assertEquals(events.sorted(), mixpanel.events.map { it.first }.sorted())
        val params = mixpanel.events.first { it.first == "USER_NOT_ELIGIBLE" }.second!!
        // The error's code, domain and message reach Mixpanel as properties of the error event:
        // 1450, Eligibility and the message text.
        assertEquals("1450 Eligibility This player is not eligible",
            listOf("code", "domain", "message").joinToString(" ") { params.getString(it) })
    }

    @Test
    fun launchIdentifiesAndProfilesTheUser() {
        data.getJSONObject("features").getJSONObject("progress_bar").put("params", JSONObject().put("style", "pill"))
        data.getJSONObject("features").put("bonus", JSONObject().put("is_enabled", true))
        assertEquals(true, launch().second)
        val userId = runBlocking { UserSession.getOrCreateUserId(app) }
        // bonus is waited on as the sign that the properties have been written; every value below
        // is read back as a string, so the progress_bar params arrive as JSON text.
        idleUntil { mixpanel.superProperties.has("bonus") }
        assertEquals(listOf(userId, userId), listOf(mixpanel.distinctId, mixpanel.people.distinctId))
        assertEquals(mapOf("host" to "com.brinetia.hex", "version" to "1"), mixpanel.groups)
        for (props in listOf(mixpanel.superProperties, mixpanel.people.properties)) {
            assertEquals(userId, props.getString("uid"))
            assertEquals("us", props.getString("country"))
            assertEquals("{\"style\":\"pill\"}", props.getString("progress_bar"))
            assertEquals("false", props.getString("age_disclaimer"))
            assertEquals("true", props.getString("bonus"))
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun hostAppNameIsTheApplicationLabel() {
        runComposeUiTest {
            setContent { CompositionLocalProvider(LocalContext provides app) { ThemedContent { EarnPrompt({}, {}) } } }
            onNodeWithText("Earn rewards in Hex Game").assertExists()
        }
        // With labelRes cleared, the application label comes from nonLocalizedLabel, which
        // getHostAppName returns.
        app.applicationInfo.apply { labelRes = 0; nonLocalizedLabel = "Plain Game" }
        assertEquals("Plain Game", Hex.getHostAppName(app))
    }

    @Test
    fun appLifecycleListenerFollowsHexActivity() {
        val seen = mutableListOf<String>()
        val foreground = { seen += "foreground" }
        val background = { seen += "background" }
        // The callback lists are shared across tests, so the finally block removes these entries
        // to keep later tests unaffected.
        AppLifecycleListener.foregroundCallbacks += foreground
        AppLifecycleListener.backgroundCallbacks += background
        try {
            // Setup brings the activity to resumed, giving one foreground call; pause and stop
            // give one background call.
            Robolectric.buildActivity(HexActivity::class.java).setup().pause().stop()
            assertEquals(listOf("foreground", "background"), seen)
        } finally {
            AppLifecycleListener.foregroundCallbacks -= foreground
            AppLifecycleListener.backgroundCallbacks -= background
        }
    }
}
