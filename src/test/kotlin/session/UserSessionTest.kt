/*
 * Logs in against a local HexApiServer, whose URL reaches the code through the hex.api.url system
 * property, with process caches cleared before each test. Checks the stored id and cached features
 * and their copy in Mixpanel people properties. It also checks that both survive a cache reset,
 * that unreadable storage falls back to defaults, and how a refused login is reported.
 */
package session

import android.app.Application
import app.prefs.PreferenceStore
import app.result.Result
import app.session.UserSession
import com.brinetia.hex.Hex
import com.mixpanel.android.mpmetrics.MixpanelAPI
import feature.FeatureStore
import hexapi.HexApiServer
import kotlinx.coroutines.runBlocking
import network.api.AddTimeManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.resetProcessState
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {
    /**
     * A var because one test swaps in a server with other data.
     */
    private var server = HexApiServer().also { System.setProperty("hex.api.url", it.url) }
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetProcessState()

    @After
    fun tearDown() = server.close()

    @Test
    fun logInReturnsTheUserAndCachesItsFeatures() = runBlocking {
        val user = UserSession.logIn(app)!!
        val id = PreferenceStore.getString(app, "user_id")!!
        assertEquals(UUID.fromString(id).toString(), user.userId)
        // The one request sent carried an empty did.
        assertEquals("", server.received.single().second["did"])
        assertTrue(FeatureStore.getFeature(app, "progress_bar").enabled)
        assertFalse(FeatureStore.getFeature(app, "age_disclaimer").enabled)
        val people = MixpanelAPI.getInstance(app, "MIXPANEL_TOKEN_PLACEHOLDER").people.properties
        assertEquals(id, people.getString("uid"))
        assertEquals("true", people.getString("progress_bar"))
        // With the in-memory caches cleared, the features and the id must come back from storage.
        resetProcessState()
        assertTrue(FeatureStore.getFeature(app, "progress_bar").enabled)
        assertEquals(id, UserSession.logIn(app)!!.userId)
    }

    @Test
    fun unreadableStoredDataFallsBackToDefaults() {
        // Garbage in the preferences file makes reads return null rather than throw.
        val file = File(app.filesDir, "datastore/${Application.getProcessName()}.preferences_pb")
        file.parentFile.mkdirs()
        file.writeText("not a preferences file")
        assertNull(PreferenceStore.getString(app, "user_id"))
        file.delete()
        // Malformed stored features JSON leaves progress_bar disabled.
        PreferenceStore.putString(app, "feature_key_v2", "{oops")
        assertFalse(FeatureStore.getFeature(app, "progress_bar").enabled)
    }

    @Test
    fun aRefusedLogInIsMappedAndTracked() = runBlocking {
        server.close()
        // Changing key in the stub data makes the server reject the request signature.
        val data = JSONObject(File("stubs/hexapi/hex-api.json").readText()).put("key", "another key")
        server = HexApiServer(data).also { System.setProperty("hex.api.url", it.url) }
        assertEquals(Result.Error(1401, "Auth", "Bad request signature"), AddTimeManager.login(app))
        val events = mutableListOf<String>()
        // Subscribing only after the direct login call means the single LOGIN_FAIL comes from
        // UserSession.logIn.
        Hex.subscribeToEvents(object : Hex.OnEventCallback {
            override fun onEvent(event: String) { events += event }
        })
        assertNull(UserSession.logIn(app))
        assertEquals(listOf("LOGIN_FAIL"), events)
    }
}
