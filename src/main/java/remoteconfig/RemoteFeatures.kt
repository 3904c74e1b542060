/*
 * Turns a JSON object of feature entries into a map of features keyed by name, in key-iteration
 * order. A null input gives an empty map.
 */
package remoteconfig

import java.io.Serializable
import json.JsonHelper
import org.json.JSONObject

class RemoteFeatures(json: JSONObject?) : Serializable {
  val features: Map<String, RemoteFeature>

  init {
    val map = linkedMapOf<String, RemoteFeature>()
    json?.keys()?.forEach { key ->
      val remoteFeatureJson = JsonHelper.optJsonObject(json, key) ?: return@forEach
      val enabled = JsonHelper.optBoolean(remoteFeatureJson, "is_enabled")
      val paramsJson = JsonHelper.optJsonObject(remoteFeatureJson, "params") ?: JSONObject()
      map[key] = RemoteFeature(key, enabled, paramsJson)
    }
    features = map
  }
}
