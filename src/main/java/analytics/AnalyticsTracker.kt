/*
 * Sends the user's identity, profile, remote feature states and events to Mixpanel.
 * updateUserProfile runs identify first, so profile data lands on the session's user id.
 * trackEvent calls the Hex event callback synchronously, then tracks on an IO coroutine under a
 * mutex shared by all instances.
 */
package analytics

import android.content.Context
import app.session.UserSession
import com.google.gson.Gson
import com.brinetia.hex.Hex
import com.brinetia.hex.model.models.User
import com.mixpanel.android.mpmetrics.MixpanelAPI
import scope.CoroutineScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import remoteconfig.RemoteFeature

class AnalyticsTracker(
    private val context: Context,
) {
    private val mixpanel = MixpanelAPI.getInstance(context, "MIXPANEL_TOKEN_PLACEHOLDER")

    suspend fun identify() {
        val userId = UserSession.getOrCreateUserId(context)
        mixpanel.identify(userId)
        mixpanel.people.identify(userId)
        // Attaches the user to groups keyed by the host app's package name and a fixed version.
        mixpanel.setGroup("host", context.packageName)
        mixpanel.setGroup("version", "1")
    }

    suspend fun updateUserProfile(user: User?, features: List<RemoteFeature>? = null) {
        identify()
        // update user info; falls back to an empty object when serialization fails.
        val json = try {
            val jsonString = Gson().toJson(user)
            JSONObject(jsonString)
        } catch (e: Throwable) {
            JSONObject()
        }
        mixpanel.registerSuperProperties(json)
        mixpanel.people.set(json)

        // update features info if provided.
        if (!features.isNullOrEmpty()) {
            // Example: enabled with non-empty params gives the params JSON text, enabled with
            // empty params gives "true", and disabled gives "false". On duplicate names the last
            // feature wins.
            val map = features.associate { feature ->
                val featureState = when {
                    feature.enabled && feature.params.length() > 0 -> feature.params.toString()
                    else -> feature.enabled.toString()
                }
                feature.name to featureState
            }

            mixpanel.registerSuperPropertiesMap(map)
            mixpanel.people.setMap(map)
        }
    }

    fun trackEvent(event: Event) {
        val name = event.name
        val params = event.params

        Hex.onEventCallback?.onEvent(name)

        // Runs off the caller's thread, so trackEvent returns before the event is tracked.
        CoroutineScopeHolder.scope.launch(Dispatchers.IO) {
            trackingMutex.withLock {
                mixpanel.track(name, params)
            }
        }
    }

    companion object {
        val trackingMutex = Mutex()
    }
}
