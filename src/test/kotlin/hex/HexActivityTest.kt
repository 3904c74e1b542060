/*
 * Checks that launching HexActivity reports success with a SHOW_HEX event, and that it fails with
 * a fixed event sequence when the main app's package is installed. Each test builds the activity,
 * subscribes an event collector, launches with a completion callback and idles the looper until
 * that callback has fired.
 */
package hex

import com.brinetia.hex.Hex
import com.brinetia.hex.view.activity.HexActivity
import hexapi.HexApiServer
import org.junit.After
import android.content.pm.PackageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.idleUntil
import testsupport.resetProcessState
import org.junit.Before

@RunWith(RobolectricTestRunner::class)
class HexActivityTest {
    /**
     * Built with each test instance, so hex.api.url names this local server before setUp runs and
     * before any activity is created; tearDown closes it.
     */
    private val server = HexApiServer().also { System.setProperty("hex.api.url", it.url) }
    private val events = mutableListOf<String>()

    @Before
    fun setUp() = resetProcessState()

    @After
    fun tearDown() = server.close()

    private fun launch(): Boolean {
        val activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        Hex.subscribeToEvents(object : Hex.OnEventCallback {
            override fun onEvent(event: String) { events += event }
        })
        var result: Boolean? = null
        activity.launch(object : Hex.OnCompletionCallback {
            override fun onCompletion(isSuccess: Boolean) { result = isSuccess }
        })
        // The completion callback is not asserted to run synchronously, so the looper is idled
        // until result is set, which the !! below relies on.
        idleUntil { result != null }
        return result!!
    }

    @Test
    fun launchShowsTheOverlay() {
        assertTrue(launch())
        assertTrue(events.toString(), "SHOW_HEX" in events)
    }

    @Test
    fun launchHidesWhenTheMainAppIsInstalled() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.brinetia.brinetia" })
        assertFalse(launch())
        assertEquals(listOf("BRINETIA_ALREADY_INSTALLED", "TIME_TRACKING_STOP", "HIDE_HEX"), events)
    }
}
