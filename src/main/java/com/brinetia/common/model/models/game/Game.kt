package com.brinetia.common.model.models.game

import campaign.Campaign
import json.JsonHelper
import org.json.JSONObject
import java.io.Serializable
import java.util.TimeZone

open class Game : Serializable {
    val imageLinks = mutableListOf<String>()
    var offerId: String? = null
    var discoverWeekly = false

    /**
     * A null JSON argument is passed as the receiver to every helper call. Only offerId,
     * discoverWeekly and imageLinks are stored; the other reads keep nothing.
     */
    constructor(jsonGame: JSONObject? = null) {
        jsonGame.run {
            val jsonHelper = JsonHelper
            jsonHelper.optStringOrDefault(this, "pid")
            jsonHelper.optStringOrDefault(this, "tit")
            jsonHelper.optStringOrDefault(this, "des")
            jsonHelper.optDouble(this, "rt")
            jsonHelper.optInt(this, "rtc")
            jsonHelper.optDouble(this, "cr")
            jsonHelper.optDouble(this, "mlr")
            offerId = jsonHelper.optStringOrDefault(this, "oid")
            jsonHelper.optStringOrDefault(this, "nid")
            jsonHelper.optInt(this, "sta")
            jsonHelper.optStringOrDefault(this, "cat")
            jsonHelper.optStringOrDefault(this, "tcat")
            jsonHelper.optDouble(this, "rev")
            jsonHelper.optBoolean(this, "na")
            jsonHelper.optStringOrDefault(this, "did")
            jsonHelper.optString(this, "url_img")
            jsonHelper.optString(this, "tgimg_h")
            jsonHelper.optString(this, "tdimg_h")
            jsonHelper.optString(this, "tlimg_h")
            jsonHelper.optString(this, "port_img")
            jsonHelper.optString(this, "lport_img")
            jsonHelper.optString(this, "full_img")
            jsonHelper.optString(this, "vurl")
            jsonHelper.optStringOrDefault(this, "app_link")
            jsonHelper.optInt(this, "e_ver")
            jsonHelper.optInt(this, "clv")
            jsonHelper.optInt(this, "cgxp")
            jsonHelper.optInt(this, "tgxp")
            jsonHelper.optInt(this, "nlu")
            jsonHelper.optInt(this, "mglv")
            jsonHelper.optLongOrDefault(this, "fpts", 0L)
            jsonHelper.optLongOrDefault(this, "lpl", 0L)
            jsonHelper.optDouble(this, "um")
            jsonHelper.optDouble(this, "pxpm")
            jsonHelper.optStringOrDefault(this, "trk")
            jsonHelper.optStringOrDefault(this, "imp_trk")
            jsonHelper.optInt(this, "fe")
            // Only an integer 1 counts as true; a missing key or any other value gives false.
            discoverWeekly = jsonHelper.optInt(this, "dw") == 1
            if(offerId?.contains("discoverweekly") == true) {
            }
            jsonHelper.optLongOrDefault(this, "gcgts", 0L)
            jsonHelper.optLongOrDefault(this, "gcts", 0L)
            // When min_level is absent the default is Int.MAX_VALUE.
            jsonHelper.optIntOrDefault(this, "min_level", Int.MAX_VALUE)
            jsonHelper.optLongOrDefault(this, "comingSoonUnlock", 0L)
            jsonHelper.optString(this, "pinurl")
            jsonHelper.optString(this, "pinurlw")
            jsonHelper.optInt(this, "ud")
            jsonHelper.optInt(this, "badge")
            jsonHelper.optInt(this, "bcount")
            jsonHelper.optInt(this, "ccount")
            jsonHelper.optStringOrDefault(this, "bupdated")
            jsonHelper.optInt(this, "achievements")
            jsonHelper.optInt(this, "lu")
            // Entries that contain "undefined" are skipped, and the remaining entries keep their
            // order.
            val imgArray = jsonHelper.getJsonArray(this, "imgList")
            for(i in 0 until imgArray.length()) {
                if(!jsonHelper.optStringAt(imgArray, i).contains("undefined")) {
                    imageLinks.add(jsonHelper.optStringAt(imgArray, i))
                }
            }
            // uts is read only when kp equals 1.
            val isKipu = jsonHelper.optInt(this, "kp")
            if(isKipu == 1) {
                jsonHelper.optLongOrDefault(this, "uts", 0L)
            }

            val tz = jsonHelper.optStringOrDefault(this, "tz")
            // An empty tz or "-1" falls back to the device's raw UTC offset in milliseconds, which
            // ignores DST.
            if (tz != "" && tz != "-1") jsonHelper.optInt(this, "tz")
            else TimeZone.getDefault().rawOffset

            jsonHelper.optDouble(this, "list_points_orig")

            // A Campaign is built only when a camp object is present.
            jsonHelper.optJsonObject(this, "camp")?.let {
                Campaign(it, false)
            }
        }
    }
}
