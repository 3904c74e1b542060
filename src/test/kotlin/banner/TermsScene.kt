/*
 * Gives TermsScreen tests a fresh HexActivity, a log of Hex events, and helpers that seed features
 * and preferences, compose the screen on a manually driven clock and step it frame by frame. Each
 * test calls terms with a User and a block, and the block runs after about one second of frames.
 * completed records the screen's completion callback.
 */
package banner

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runDesktopComposeUiTest
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.banner.TermsScreen
import app.prefs.PreferenceStore
import app.theme.ThemedContent
import com.brinetia.hex.Hex
import com.brinetia.hex.model.models.User
import com.brinetia.hex.view.activity.HexActivity
import feature.FeatureStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import remoteconfig.RemoteFeatures
import testsupport.resetProcessState

/** A TermsScreen composed for a HexActivity, as its ComposeView does, on a 320x470 dp screen. */
@OptIn(ExperimentalTestApi::class)
abstract class TermsScene {
    protected val events = mutableListOf<String>()
    protected lateinit var activity: HexActivity
    /**
     * Set by TermsScreen's completion callback; tests reset it before composing again within the
     * same test.
     */
    protected var completed = false

    @Before
    fun setUp() {
        // Runs before the activity is built, so the activity starts from reset process state.
        resetProcessState()
        activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        subscribe()
    }

    protected fun subscribe() = Hex.subscribeToEvents(object : Hex.OnEventCallback {
        override fun onEvent(event: String) { events += event }
    })

    /**
     * Replaces the cached features, e.g. {"age_disclaimer":{"is_enabled":true}} turns the
     * disclaimer feature on.
     */
    protected fun features(json: String) { FeatureStore.cachedFeatures = RemoteFeatures(JSONObject(json)) }

    /**
     * runBlocking makes the preference write finish before the test goes on.
     */
    protected fun store(key: String, value: Boolean) =
        runBlocking { PreferenceStore.writeSuspend(activity, booleanPreferencesKey(key), value) }

    protected fun stored(key: String) = PreferenceStore.getBoolean(activity, key)

    protected fun terms(user: State<User>, test: ComposeUiTest.() -> Unit) = runDesktopComposeUiTest(320, 470) {
        // With autoAdvance off, time moves only when the test steps the clock.
        mainClock.autoAdvance = false
        setContent {
            // Code in TermsScreen that reads LocalContext gets the activity, so its preferences
            // and started intents go through it.
            CompositionLocalProvider(LocalContext provides activity, LocalConfiguration provides activity.resources.configuration) {
                ThemedContent { TermsScreen(user.value) { completed = true } }
            }
        }
        // 1000 / 16 gives 62 frames, about 992 ms, before the test block runs.
        frames(1000)
        test()
    }

    protected fun terms(user: User = User(country = "us"), test: ComposeUiTest.() -> Unit) = terms(mutableStateOf(user), test)

    /** advanceTimeBy jumps in one frame: animations need each frame. */
    protected fun ComposeUiTest.frames(millis: Long) = repeat((millis / 16).toInt()) { mainClock.advanceTimeByFrame() }

    /** Steps frames (and so the composition's coroutines) until [condition] holds; writes go through Dispatchers.IO. */
    protected fun ComposeUiTest.await(condition: () -> Boolean) {
        // The deadline is wall-clock time, failing after five seconds; the 5 ms sleep gives
        // IO-thread writes time to land between frames.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not met" }
            mainClock.advanceTimeByFrame()
            Thread.sleep(5)
        }
    }
}
