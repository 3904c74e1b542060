/*
 * Builds each model from a JSON literal and compares several fields at once as one list, so a
 * failing assertion shows every value together. The second test feeds JsonHelper empty, missing,
 * mistyped and null input and checks the fallback each read function gives.
 */
package pieces

import campaign.Campaign
import com.brinetia.common.model.models.game.Game
import com.brinetia.common.model.models.user.BaseUser
import json.JsonHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import remoteconfig.RemoteFeatures
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

@RunWith(RobolectricTestRunner::class)
class JsonModelsTest {
    @Test
    fun modelsReadTheirJson() {
        // The expected values show the rules: "dw":1 reads as true, and the image path containing
        // "undefined" is left out, so three links become two.
        val game = Game(JSONObject("""{"oid":"o1","dw":1,"imgList":["a.png","x/undefined.png","c.png"],"camp":{"pid":"p","sortValue":"?"}}"""))
        assertEquals(listOf("o1", true, listOf("a.png", "c.png")), listOf(game.offerId, game.discoverWeekly, game.imageLinks))
        val blank = Game()
        assertEquals(listOf("", false, emptyList<String>()), listOf(blank.offerId, blank.discoverWeekly, blank.imageLinks))
        // end is compared as 9L because a boxed Long 9 never equals an Int 9 inside a list; the
        // constructor's true comes back as flag.
        val campaign = Campaign(JSONObject("""{"pid":"p","title":"t","end":9}"""), true)
        assertEquals(listOf("p", "t", 9L, true), listOf(campaign.pid, campaign.campTitle, campaign.end, campaign.flag))

        val features = RemoteFeatures(JSONObject(
            """{"video":{"is_enabled":true,"params":{"url":"u","on":true,"empty":""}},"bare":{"is_enabled":"true"},"junk":3}"""
        )).features
        // "junk" holds a number, not an object, so only the two object entries become features, in
        // the order written.
        assertEquals(listOf("video", "bare"), features.keys.toList())
        val video = features.getValue("video")
        assertTrue(video.enabled && video.getBooleanParam("on") && video.getBooleanParam("missing", true))
        // A missing string param and an empty one both come back as "".
        assertEquals(listOf("u", "", ""), listOf("url", "empty", "missing").map(video::getStringParam))
        // is_enabled given as the string "true" still counts as enabled.
        assertTrue(features.getValue("bare").enabled)
        // Round-trips a RemoteFeatures through Java serialization; the copy must still answer its
        // params.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(RemoteFeatures(JSONObject().put("video", JSONObject().put("is_enabled", true).put("params", JSONObject().put("url", "u"))))) }
        val copy = ObjectInputStream(bytes.toByteArray().inputStream()).readObject() as RemoteFeatures
        assertEquals("u", copy.features.getValue("video").getStringParam("url"))
        // A feature without params gets an empty params object rather than null.
        assertEquals(0, features.getValue("bare").params.length())

        val user = BaseUser(JSONObject("""{"uc":true}"""))
        // isUcEnabled reads the object it is passed, not the user's own JSON: "yes" counts as on,
        // while false and a missing key count as off.
        assertEquals(listOf(true, true, false, false), listOf("""{"uc":true}""", """{"uc":"yes"}""", """{"uc":false}""", "{}").map { user.isUcEnabled(JSONObject(it)) })
    }

    @Test
    fun helperDefaults() = with(JsonHelper) {
        val json = JSONObject("""{"empty":"","num":"7","flag":"true","obj":"{\"k\":1}","list":[1,"x"]}""")
        // Each OrDefault read falls back for an empty string, a missing key and a null object
        // alike.
        assertEquals(listOf("d", "d", "d"), listOf(optStringOrDefault(json, "empty", "d"), optStringOrDefault(json, "none", "d"), optStringOrDefault(null, "empty", "d")))
        assertEquals(listOf("", "7"), listOf(optString(json, "none"), optString(json, "num")))
        // A numeric string parses ("7" gives 7), an empty string gives 0, and a null key gives the
        // default.
        assertEquals(listOf(7, 0, 5), listOf(optInt(json, "num"), optInt(json, "empty"), optIntOrDefault(json, null, 5)))
        assertEquals(listOf(9L, 0.0), listOf(optLongOrDefault(json, null, 9L), optDouble(json, "list")))
        // Only "true" reads as true; "7" gives false.
        assertEquals(listOf(true, false, true), listOf(optBoolean(json, "flag"), optBoolean(json, "num"), optBooleanOrDefault(json, "none", true)))
        // A string holding JSON object text is parsed into an object; a plain number string gives
        // null.
        assertEquals(1, optJsonObject(json, "obj")!!.getInt("k"))
        assertNull(optJsonObject(json, "num"))
        // getJsonArray never returns null here: a null object or a non-array value gives an empty
        // array.
        assertEquals(listOf(0, 0, 2), listOf(getJsonArray(null, "list").length(), getJsonArray(json, "obj").length(), getJsonArray(json, "list").length()))
        assertEquals(listOf("x", ""), listOf(optStringAt(getJsonArray(json, "list"), 1), optStringAt(getJsonArray(json, "list"), 5)))
    }
}
