/*
 * Builds a serializable game model from an optional JSON object, keeping three values: the offer
 * id, a discover-weekly flag and a filtered list of image links. The constructor reads the keys
 * one after another through JsonHelper inside a run block, assigning only those three results to
 * properties. Campaign data under camp is passed to Campaign when present.
 */
package com.brinetia.common.model.models.game

import campaign.Campaign
import json.JsonHelper
import org.json.JSONObject
import java.io.Serializable
import java.util.TimeZone

open class Game : Serializable {
    /**
     * Filled only by the constructor from imgList; entries containing the text undefined are left
     * out.
     */
    val imageLinks = mutableListOf<String>()
    var offerId: String? = null
    /**
     * True only when dw reads as 1.
     */
    var discoverWeekly = false

    constructor(jsonGame: JSONObject? = null) {
        // run makes the JSON object the receiver, so each this below is that object, or null when
        // none was passed.
        jsonGame.run {
            JsonHelper.optStringOrDefault(this, "pid")
            JsonHelper.optStringOrDefault(this, "tit")
            JsonHelper.optStringOrDefault(this, "des")
            JsonHelper.optDouble(this, "rt")
            JsonHelper.optInt(this, "rtc")
            JsonHelper.optDouble(this, "cr")
            JsonHelper.optDouble(this, "mlr")
            offerId = JsonHelper.optStringOrDefault(this, "oid")
            JsonHelper.optStringOrDefault(this, "nid")
            JsonHelper.optInt(this, "sta")
            JsonHelper.optStringOrDefault(this, "cat")
            JsonHelper.optStringOrDefault(this, "tcat")
            JsonHelper.optDouble(this, "rev")
            JsonHelper.optBoolean(this, "na")
            JsonHelper.optStringOrDefault(this, "did")
            JsonHelper.optString(this, "url_img")
            JsonHelper.optString(this, "tgimg_h")
            JsonHelper.optString(this, "tdimg_h")
            JsonHelper.optString(this, "tlimg_h")
            JsonHelper.optString(this, "port_img")
            JsonHelper.optString(this, "lport_img")
            JsonHelper.optString(this, "full_img")
            JsonHelper.optString(this, "vurl")
            JsonHelper.optStringOrDefault(this, "app_link")
            JsonHelper.optInt(this, "e_ver")
            JsonHelper.optInt(this, "clv")
            JsonHelper.optInt(this, "cgxp")
            JsonHelper.optInt(this, "tgxp")
            JsonHelper.optInt(this, "nlu")
            JsonHelper.optInt(this, "mglv")
            JsonHelper.optLongOrDefault(this, "fpts", 0L)
            JsonHelper.optLongOrDefault(this, "lpl", 0L)
            JsonHelper.optDouble(this, "um")
            JsonHelper.optDouble(this, "pxpm")
            JsonHelper.optStringOrDefault(this, "trk")
            JsonHelper.optStringOrDefault(this, "imp_trk")
            JsonHelper.optInt(this, "fe")
            // Any other number for dw leaves the flag false.
            discoverWeekly = JsonHelper.optInt(this, "dw") == 1
            if(offerId?.contains("discoverweekly") == true) {
            }
            JsonHelper.optLongOrDefault(this, "gcgts", 0L)
            JsonHelper.optLongOrDefault(this, "gcts", 0L)
            JsonHelper.optIntOrDefault(this, "min_level", Int.MAX_VALUE)
            JsonHelper.optLongOrDefault(this, "comingSoonUnlock", 0L)
            JsonHelper.optString(this, "pinurl")
            JsonHelper.optString(this, "pinurlw")
            JsonHelper.optInt(this, "ud")
            JsonHelper.optInt(this, "badge")
            JsonHelper.optInt(this, "bcount")
            JsonHelper.optInt(this, "ccount")
            JsonHelper.optStringOrDefault(this, "bupdated")
            JsonHelper.optInt(this, "achievements")
            JsonHelper.optInt(this, "lu")
            // Each entry is read twice, once to test and once to store: a list of a.png and
            // undefined.png keeps only a.png.
            val imgArray = JsonHelper.getJsonArray(this, "imgList")
            for(i in 0 until imgArray.length()) {
                if(!JsonHelper.optStringAt(imgArray, i).contains("undefined")) {
                    imageLinks.add(JsonHelper.optStringAt(imgArray, i))
                }
            }
            // uts is read only when kp equals 1.
            val isKipu = JsonHelper.optInt(this, "kp")
            if(isKipu == 1) {
                JsonHelper.optLongOrDefault(this, "uts", 0L)
            }

            // tz is first read as a string; if it is neither empty nor -1 it is read again as an
            // int, otherwise the device zone's raw UTC offset in milliseconds is taken.
            val tz = JsonHelper.optStringOrDefault(this, "tz")
            if (tz != "" && tz != "-1") JsonHelper.optInt(this, "tz")
            else TimeZone.getDefault().rawOffset

            JsonHelper.optDouble(this, "list_points_orig")

            // Runs only when camp holds a JSON object; the campaign is built with false as its
            // second argument.
            JsonHelper.optJsonObject(this, "camp")?.let {
                Campaign(it, false)
            }
        }
    }
}
