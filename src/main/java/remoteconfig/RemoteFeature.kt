package remoteconfig

import json.JsonHelper
import org.json.JSONException
import org.json.JSONObject

class RemoteFeature(
  val name: String,
  val enabled: Boolean,
  val params: JSONObject
) {

  fun getBooleanParam(paramName: String, defaultValue: Boolean = false): Boolean {
    return JsonHelper.optBooleanOrDefault(params, paramName, defaultValue)
  }

  fun getStringParam(paramName: String): String {
    return params?.let {
      try {
        // A missing key or non-string value throws and falls back to "", so callers never see an
        // exception.
        it.getString(paramName).ifEmpty { null } ?: ""
      } catch (e: JSONException) {
        ""
      }
    } ?: ""
  }
}
