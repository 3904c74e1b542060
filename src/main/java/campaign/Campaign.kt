/*
 * Holds one campaign's identity, text, type, modifier, time window and sort value. It is built
 * either from explicit values or from a JSON object, and in both cases the flag comes from the
 * caller.
 */
package campaign

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class Campaign constructor(val pid: String, val campID: String, val campTitle: String, val campExplanation: String,
                           val type: String, val mod: Double, val start: Long, val end: Long, val sortValue: Float,
                           val flag: Boolean) : Serializable {
  /**
   * Missing start or end becomes 0, and sortValue is read as a double and then narrowed to Float.
   */
  constructor(jsonCampaign: JSONObject, flag: Boolean) : this(
    JsonHelper.optStringOrDefault(jsonCampaign, "pid"),
    JsonHelper.optStringOrDefault(jsonCampaign, "camp_id"),
    JsonHelper.optStringOrDefault(jsonCampaign, "title"),
    JsonHelper.optStringOrDefault(jsonCampaign, "explanation"),
    JsonHelper.optStringOrDefault(jsonCampaign, "type"),
    JsonHelper.optDouble(jsonCampaign, "mod"),
    JsonHelper.optLongOrDefault(jsonCampaign, "start", 0), JsonHelper.optLongOrDefault(
      jsonCampaign, "end", 0), JsonHelper.optDouble(jsonCampaign, "sortValue").toFloat(),
    flag)
}
