/*
 * Null-tolerant readers over org.json that return a default instead of throwing when the object is
 * null, the key is absent or the value has the wrong type. The plain variants use fixed defaults
 * (false, 0, 0.0, an empty string or an empty array), so a stored zero or false looks the same as
 * a missing key. The OrDefault variants let the caller choose the fallback.
 */
package json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
internal object JsonHelper {

    /**
     * Returns an empty array rather than null, so callers can iterate without a check.
     */
    fun getJsonArray(json: JSONObject?, key: String?): JSONArray {
        if (json == null) return JSONArray()
        try {
            return json.getJSONArray(key)
        } catch (e: JSONException) {
        }
        return JSONArray()
    }

    fun optBoolean(json: JSONObject?, key: String?): Boolean {
        if (json == null) return false
        try {
            return json.getBoolean(key)
        } catch (e: JSONException) {
        }
        return false
    }

    fun optDouble(json: JSONObject?, key: String?): Double {
        if (json == null) return 0.0
        try {
            return json.getDouble(key)
        } catch (e: JSONException) {
        }
        return 0.0
    }

    fun optString(json: JSONObject?, key: String?): String {
        var string = ""
        if (json == null) return string
        try {
            string = json.getString(key)
        } catch (e: JSONException) {
        }
        return string
    }

    fun optInt(json: JSONObject?, key: String?): Int {
        // Delegates with 0 as the fallback, so a null key also gives 0.
        return optIntOrDefault(json, key, 0)
    }

    /**
     * Get the JSONObject from a provided JSONObject given a key
     */
    @Suppress("TooGenericExceptionCaught")
    fun optJsonObject(json: JSONObject?, key: String?): JSONObject? {
        if (json == null || key == null) return null
        try {
            // Reads the value as a string and parses it again, so a nested object stored as JSON
            // text inside a string also yields an object; text that is not a JSON object gives
            // null.
            return JSONObject(json.getString(key))
        } catch (ignored: JSONException) {
        }
        return null
    }

    /**
     * Extract an Int from a JSONObject, with a fallback value.
     */
    @Suppress("TooGenericExceptionCaught")
    fun optIntOrDefault(json: JSONObject?, key: String?, defaultValue: Int): Int {
        // The value starts at the default, so every early return and every caught exception yields
        // it.
        var value = defaultValue
        if (json == null || key == null) return value
        try {
            value = json.getInt(key)
        } catch (ignored: JSONException) {
        }
        return value
    }

    /**
     * Extract a Long from a JSONObject, with a fallback value.
     */
    @Suppress("TooGenericExceptionCaught")
    fun optLongOrDefault(json: JSONObject?, key: String?, defaultValue: Long): Long {
        var value = defaultValue
        if (json == null) return value
        try {
            value = json.getLong(key)
        } catch (ignored: JSONException) {
        }
        return value
    }

    /**
     * Extract a Boolean from a JSONObject, with a fallback value.
     */
    @Suppress("TooGenericExceptionCaught")
    fun optBooleanOrDefault(json: JSONObject?, key: String?, defaultValue: Boolean): Boolean {
        var value = defaultValue
        if (json == null || key == null) return value
        try {
            value = json.getBoolean(key)
        } catch (ignored: JSONException) {
        }
        return value
    }

    /**
     * Extract a String from a JSONObject, with an optional fallback value.
     */
    @Suppress("TooGenericExceptionCaught")
    fun optStringOrDefault(json: JSONObject?, key: String?, defaultString: String = ""): String {
        var value = defaultString
        if (json == null || key == null) return value
        try {
            value = json.getString(key)
            // An empty stored string counts as missing: for {"a":""} with default "x" the result
            // is "x".
            if (value.isEmpty()) value = defaultString
        } catch (ex: JSONException) {
        }
        return value
    }

    /**
     * Extracts a String from a JSONArray.
     */
    @Suppress("TooGenericExceptionCaught")
    fun optStringAt(array: JSONArray, index: Int): String {
        var string = ""
        try {
            // An index outside the array gives an empty string.
            string = array.getString(index)
        } catch (ex: JSONException) {
        }
        return string
    }
}
