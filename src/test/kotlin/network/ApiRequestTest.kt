/*
 * Tests the request layer behind AddTimeManager against a local HexApiServer: that every request
 * carries the version, hostApp, hts and hid parameters, the fixed headers and, after login, the
 * session cookie, and how mapError turns network and HTTP failures into Result.Error values. The
 * server records each exchange with its parsed body for inspection.
 */
package network

import app.network.ApiRequestInterceptor
import app.network.HexRequestParamSource
import app.result.Result
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import com.brinetia.hex.view.activity.HexActivity
import hexapi.HexApiServer
import kotlinx.coroutines.runBlocking
import network.api.AddTimeManager
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Response
import testsupport.resetProcessState
import timetracking.model.TimeSavings
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ApiRequestTest {
    private val server = HexApiServer().also { System.setProperty("hex.api.url", it.url) }
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetProcessState()

    @After
    fun tearDown() = server.close()

    /**
     * Builds the HttpException a failed Retrofit call would raise, with the given status code,
     * body and status message.
     */
    private fun http(code: Int, body: String, message: String = "Status") = HttpException(Response.error<Any>(body.toResponseBody(),
        okhttp3.Response.Builder().code(code).message(message).protocol(Protocol.HTTP_1_1).request(Request.Builder().url(server.url).build()).build()))

    @Test
    fun requestsAreSignedAndCarryHeadersAndTheSessionCookie() = runBlocking {
        assertTrue(AddTimeManager.login(app) is Result.Success)
        assertTrue(AddTimeManager.addTime(app, TimeSavings(app.packageName).apply { seconds = 2 }) is Result.Success)
        val get = Request.Builder().url(server.url + "ping?a=1").build()
        val client = OkHttpClient.Builder().addInterceptor(ApiRequestInterceptor(HexRequestParamSource(app.packageName)).interceptor).build()
        // A bare OkHttp client with only the interceptor hits an unknown path; it gets 404, but
        // its request is still recorded and checked below.
        assertEquals(404, client.newCall(get).execute().use { it.code })
        for ((exchange, body) in server.received) {
            val query = exchange.requestURI.query.orEmpty()
            // GET parameters come from the query string, others from the recorded body entries
            // joined as key=value pairs.
            val params = if (exchange.requestMethod == "GET") query else body.entries.joinToString("&")
            for (key in listOf("version=1", "hostApp=${app.packageName}", "hts=", "hid=")) assertTrue(params, key in params)
            assertEquals("Android", exchange.requestHeaders.getFirst("User-Agent"))
            assertEquals(Locale.getDefault().language, exchange.requestHeaders.getFirst("Accept-Language"))
        }
        // Only the first request, the login, goes out without a session cookie; the next one
        // carries it.
        assertEquals(listOf(false, true), server.received.take(2).map { it.first.requestHeaders.getFirst("Cookie")?.startsWith("session=") == true })
    }

    @Test
    fun mapErrorGivesEachBranch() {
        val activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        Hex.subscribeToEvents(object : Hex.OnEventCallback {
            override fun onEvent(event: String) { events += event }
        })
        assertEquals(Result.Error(1400, "Network", app.getString(R.string.common_error_network_body)), AddTimeManager.mapError(IOException(), app))
        // The err field holds the error as a JSON string inside JSON, which mapError unpacks into
        // code, domain and message.
        val err = """{"err":"{\"code\":782,\"domain\":\"Eligibility\",\"msg\":\"Not eligible\"}"}"""
        assertEquals(Result.Error(782, "Eligibility", "Not eligible"), AddTimeManager.mapError(http(403, err), app))
        assertEquals(listOf<String>(), events)
        // The same error mapped with an activity context also emits TIME_TRACKING_STOP and
        // HIDE_HEX; with the application context it emitted nothing.
        assertEquals(Result.Error(782, "Eligibility", "Not eligible"), AddTimeManager.mapError(http(403, err), activity))
        assertEquals(listOf("TIME_TRACKING_STOP", "HIDE_HEX"), events)
        // A 400 keeps the default code and uses the body as message; 503 keeps its code and status
        // message; 500 with an empty status message falls back to the body.
        assertEquals(Result.Error(message = "Bad request"), AddTimeManager.mapError(http(400, "Bad request"), app))
        assertEquals(Result.Error(503, message = "Unavailable"), AddTimeManager.mapError(http(503, "down", "Unavailable"), app))
        assertEquals(Result.Error(500, message = "down"), AddTimeManager.mapError(http(500, "down", ""), app))
    }
}
