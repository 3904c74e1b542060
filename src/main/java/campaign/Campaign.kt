package campaign

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class Campaign constructor(pid: String, campID: String, campTitle: String, campExplanation: String,
                           type: String, mod: Double, start: Long, end: Long, sortValue: Float,
                           flag: Boolean) : Serializable {
  /**
   * Missing string fields use the helper's default string, start and end default to 0, and
   * sortValue is read as a double then narrowed to float.
   */
  constructor(jsonCampaign: JSONObject, flag: Boolean) : this(
    JsonHelper.instance.optStringOrDefault(jsonCampaign, "pid"),
    JsonHelper.instance.optStringOrDefault(jsonCampaign, "camp_id"),
    JsonHelper.instance.optStringOrDefault(jsonCampaign, "title"),
    JsonHelper.instance.optStringOrDefault(jsonCampaign, "explanation"),
    JsonHelper.instance.optStringOrDefault(jsonCampaign, "type"),
    JsonHelper.instance.optDouble(jsonCampaign, "mod"),
    JsonHelper.instance.optLongOrDefault(jsonCampaign, "start", 0), JsonHelper.instance.optLongOrDefault(
      jsonCampaign, "end", 0), JsonHelper.instance.optDouble(jsonCampaign, "sortValue").toFloat(),
    flag)
}
