// Stand-in for the Hex API server (the game's server, not reachable here): a small HTTP server on
// loopback behind the three endpoints HexService calls. Users, eligibility, features and the
// earning rates come from a data file (stubs/hexapi/hex-api.json) or a JSON object given to it.
package hexapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.TreeMap
import java.util.UUID

class HexApiServer(private val data: JSONObject = JSONObject(File("stubs/hexapi/hex-api.json").readText())) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val users = HashMap<String, JSONObject>()
    private val sessions = HashMap<String, String>()

    /** Each request received (method, URI, headers) with its body parameters. */
    val received = java.util.concurrent.CopyOnWriteArrayList<Pair<HttpExchange, Map<String, String>>>()

    /** Base URL to give the app, e.g. as the hex.api.url system property. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        server.start()
    }

    /** The stored record of a user, as the server answers it. */
    @Synchronized
    fun user(huid: String): JSONObject? = users[huid]

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val body = parse(exchange.requestBody.readBytes().decodeToString())
        val params = body + parse(exchange.requestURI.rawQuery.orEmpty())
        received += exchange to body
        val cookie = exchange.requestHeaders.getFirst("Cookie")?.substringAfter("session=")?.substringBefore(';')
        if (params["hid"] != sign(params)) return error(exchange, data.getJSONObject("errors").getJSONObject("signature"))
        when (exchange.requestURI.path) {
            "/auth/login" -> {
                val user = findOrCreate(params["huid"].orEmpty())
                val session = UUID.randomUUID().toString()
                sessions[session] = user.getString("uid")
                exchange.responseHeaders.add("Set-Cookie", "session=$session; Path=/")
                respond(exchange, 200, JSONObject().put("user", user).put("features", data.getJSONObject("features")))
            }
            "/user/addtime" -> {
                val user = sessions[cookie]?.let { users[it] } ?: return error(exchange, data.getJSONObject("errors").getJSONObject("session"))
                val seconds = params["time"]?.toLongOrNull() ?: 0L
                val credits = user.getInt("credits") + (seconds * data.getDouble("creditsPerSecond")).toInt()
                val milestones = data.getJSONArray("milestones")
                user.put("timePlayed", user.getLong("timePlayed") + seconds).put("credits", credits)
                    .put("milestone", (0 until milestones.length()).count { credits >= milestones.getInt(it) })
                respond(exchange, 200, JSONObject().put("user", user))
            }
            "/validation/initialization" -> {
                val huid = params["huid"].orEmpty()
                if (settings(huid).getBoolean("eligible")) respond(exchange, 200, JSONObject().put("eligible", true))
                else error(exchange, data.getJSONObject("errors").getJSONObject("not_eligible"))
            }
            else -> respond(exchange, 404, JSONObject())
        }
    }

    private fun settings(huid: String): JSONObject {
        val settings = JSONObject(data.getJSONObject("defaults").toString())
        data.getJSONObject("users").optJSONObject(huid)?.let { user -> user.keys().forEach { settings.put(it, user.get(it)) } }
        return settings
    }

    private fun findOrCreate(huid: String): JSONObject = users.getOrPut(huid) {
        val settings = settings(huid)
        JSONObject().put("uid", huid).put("credits", settings.getInt("credits")).put("maxUnits", settings.getInt("maxUnits"))
            .put("timePlayed", 0L).put("installLink", settings.getString("installLink"))
            .put("country", settings.getString("country")).put("milestone", settings.getInt("milestone"))
    }

    private fun error(exchange: HttpExchange, err: JSONObject) =
        respond(exchange, err.getInt("status"), JSONObject().put("err", JSONObject().put("code", err.getInt("code"))
            .put("domain", err.getString("domain")).put("msg", err.getString("msg")).toString()))

    private fun respond(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(body: String): Map<String, String> = body.split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /** The request signature: SHA-1 of the sorted params but hid, uid and did, then the key. */
    private fun sign(params: Map<String, String>): String {
        val text = StringBuilder()
        TreeMap(params).filterKeys { it !in listOf("hid", "uid", "did") }.forEach { (k, v) -> text.append("$k=$v&") }
        text.append(data.getString("key"))
        val ascii = text.map { if (it.code < 128) it else '0' }.joinToString("")
        return MessageDigest.getInstance("SHA-1").digest(ascii.toByteArray(Charsets.ISO_8859_1)).joinToString("") { "%02x".format(it) }
    }
}
