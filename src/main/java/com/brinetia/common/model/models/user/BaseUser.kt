/*
 * Models a user built from an optional JSON object. Its init block runs one typed optional read
 * through JsonHelper for each user attribute. Strings, ints, longs, booleans, a nested object and
 * an array are each read with their helper's default, and isUcEnabled combines a string reading
 * and a boolean reading of the same key. The no-argument constructor delegates to the primary one
 * with null.
 */
package com.brinetia.common.model.models.user

import json.JsonHelper
import org.json.JSONObject

open class BaseUser(jsonUser: JSONObject?) {

    // Reads each user attribute with its default; the values are not kept.
    init {
        JsonHelper.optStringOrDefault(null, "uid")
        JsonHelper.optBoolean(null, "blocked")
        JsonHelper.optStringOrDefault(null, "privacy")
        JsonHelper.optInt(null, "credits")
        JsonHelper.getJsonArray(null, "countries")
        // Every long read in this block passes 0L explicitly as its default.
        JsonHelper.optLongOrDefault(null, "ttime", 0L)
        JsonHelper.optInt(null, "tgxp")
        JsonHelper.optInt(null, "tgp")
        JsonHelper.optInt(null, "hgl")
        JsonHelper.optInt(null, "tue")
        JsonHelper.optJsonObject(null, "bd")
        JsonHelper.optInt(null, "age")
        JsonHelper.optStringOrDefault(null, "inviteEventType")
        JsonHelper.optStringOrDefault(null, "rid")
        JsonHelper.optStringOrDefault(null, "email")
        JsonHelper.optStringOrDefault(null, "hyperwalletEmail")
        JsonHelper.optStringOrDefault(null, "ref")
        JsonHelper.optStringOrDefault(null, "fcm")
        JsonHelper.optStringOrDefault(null, "country")
        JsonHelper.optBoolean(null, "isdev")
        JsonHelper.optBoolean(null, "guest")
        JsonHelper.optLongOrDefault(null, "ltz", 0L)
        JsonHelper.optStringOrDefault(null, "uname")
        JsonHelper.optStringOrDefault(null, "fname")
        JsonHelper.optStringOrDefault(null, "lname")
        JsonHelper.optLongOrDefault(null, "fpts", 0L)
        JsonHelper.optInt(null, "pxp")
        JsonHelper.optInt(null, "pxpfl")
        JsonHelper.optInt(null, "gxpbr")
        JsonHelper.optInt(null, "ufl")
        JsonHelper.optInt(null, "plv")
        JsonHelper.optInt(null, "hc")
        JsonHelper.optInt(null, "e_ver")
        JsonHelper.optInt(null, "tpxp")
        JsonHelper.optInt(null, "ltv")
        JsonHelper.optInt(null, "ltc")
        // Only the exact text "null" becomes a Kotlin null here; any other string, including an
        // empty one, is kept as it is.
        JsonHelper.optString(null, "av").let { if (it == "null") null else it }
        JsonHelper.optInt(null, "inviteEventValue")
        JsonHelper.optInt(null, "rrunits")
        JsonHelper.optInt(null, "reunits")
        JsonHelper.optInt(null, "r_count")
        JsonHelper.optInt(null, "share")
        JsonHelper.optInt(null, "abt")
        JsonHelper.optBoolean(null, "anon")
        JsonHelper.optBoolean(null, "optout")
        isUcEnabled(null)
        JsonHelper.optBooleanOrDefault(null, "pc", false)
        JsonHelper.optInt(null, "ppr")
        JsonHelper.optInt(null, "val")
        JsonHelper.optBoolean(null, "eb")
        JsonHelper.optStringOrDefault(null, "desc")
        JsonHelper.optLongOrDefault(null, "lsn", 0L)
        JsonHelper.optStringOrDefault(null, "lpgn")
        JsonHelper.optStringOrDefault(null, "lpg")
        JsonHelper.optLongOrDefault(null, "pbts", 0L)
        JsonHelper.optLongOrDefault(null, "sbts", 0L)
        JsonHelper.optBoolean(null, "news")
        JsonHelper.optInt(null, "nfg")
        JsonHelper.optInt(null, "nfr")
        JsonHelper.optBoolean(null, "user_follows_other")
        JsonHelper.optBoolean(null, "other_follows_user")
        JsonHelper.optLongOrDefault(null, "ts", 0L)
        // These two counts default to -1 instead of zero, so a missing count can be told apart
        // from a real count of zero.
        JsonHelper.optIntOrDefault(null, "b_count", -1)
        JsonHelper.optIntOrDefault(null, "c_count", -1)
        JsonHelper.optInt(null, "gems")
        JsonHelper.optInt(null, "tge")
        JsonHelper.optStringOrDefault(null, "loyalty")
        JsonHelper.optBoolean(null, "hide_lf")
    }

    /**
     * With "uc" missing, the string default "false" fails the first test and the boolean read also
     * defaults to false, so the result is false. A stored value such as "yes" makes the result
     * true by the string test alone.
     */
    fun isUcEnabled(jsonUser: JSONObject?): Boolean {
        val rawValue = JsonHelper.optStringOrDefault(jsonUser, "uc", "false")
        // True for any value but the string "false", not only for "true".
        val isNotFalseString = rawValue != "false"
        // The boolean read is reached only when the string reads exactly "false", because || stops
        // at the first true operand.
        return isNotFalseString || JsonHelper.optBooleanOrDefault(jsonUser, "uc", false)
    }

    /**
     * Builds a user with no JSON by passing null to the primary constructor.
     */
    constructor() : this(null)
}
