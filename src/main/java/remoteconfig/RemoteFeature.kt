/*
 * Wraps one named remote feature: an on/off flag plus a JSON parameter bag with typed lookups. For
 * Java serialization it swaps in a proxy that stores the params as text.
 */
package remoteconfig

import json.JsonHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class RemoteFeature(
  val name: String,
  val enabled: Boolean,
  val params: JSONObject
) : Serializable {
  // JSONObject is not Serializable, so a feature is written as its name, flag and params text.
  private fun writeReplace(): Any = Serialized(name, enabled, params.toString())

  private class Serialized(val name: String, val enabled: Boolean, val params: String) : Serializable {
    private fun readResolve(): Any = RemoteFeature(name, enabled, JSONObject(params))
  }

  fun getBooleanParam(paramName: String, defaultValue: Boolean = false): Boolean {
    return JsonHelper.optBooleanOrDefault(params, paramName, defaultValue)
  }

  fun getStringParam(paramName: String): String {
    return params?.let {
      try {
        // Any JSONException from getString, as well as an empty value, yields an empty string.
        it.getString(paramName).ifEmpty { null } ?: ""
      } catch (e: JSONException) {
        ""
      }
    } ?: ""
  }
}
