// Stand-in for Mixpanel's MixpanelAPI: sends nothing; keeps what it is given in memory so it can
// be read back. One instance per token.
package com.mixpanel.android.mpmetrics

import android.content.Context
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class MixpanelAPI private constructor(val token: String) {
    var distinctId: String? = null
        private set
    val groups = mutableMapOf<String, Any>()
    val superProperties = JSONObject()
    val events = CopyOnWriteArrayList<Pair<String, JSONObject?>>()
    val people = People()

    fun identify(distinctId: String) { this.distinctId = distinctId }
    fun setGroup(groupKey: String, groupId: Any) { groups[groupKey] = groupId }
    fun registerSuperProperties(properties: JSONObject) = superProperties.putAll(properties)
    fun registerSuperPropertiesMap(properties: Map<String, Any>) = superProperties.putAll(JSONObject(properties))
    /**
     * Stores the properties as passed, without merging in the super properties as Mixpanel does
     * when it sends an event.
     */
    fun track(eventName: String, properties: JSONObject?) { events += eventName to properties }

    class People {
        var distinctId: String? = null
            private set
        val properties = JSONObject()

        fun identify(distinctId: String) { this.distinctId = distinctId }
        fun set(properties: JSONObject) = this.properties.putAll(properties)
        fun setMap(properties: Map<String, Any>) = this.properties.putAll(JSONObject(properties))
    }

    companion object {
        private val instances = mutableMapOf<String, MixpanelAPI>()

        @JvmStatic
        fun getInstance(context: Context, token: String) = synchronized(instances) { instances.getOrPut(token) { MixpanelAPI(token) } }
    }
}

private fun JSONObject.putAll(other: JSONObject) = synchronized(this) { other.keys().forEach { put(it, other.get(it)) } }
