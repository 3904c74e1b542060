/*
 * Resolves remote feature flags by key from JSON stored in preferences, parsing each stored set
 * once and keeping it in memory. Lookups try the primary set, then the sign-up set, then fall back
 * to a disabled stub. cachedFeatures is not private, so other code can replace or reset it.
 */
package feature

import android.content.Context
import app.prefs.PreferenceStore
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.json.JSONObject
import remoteconfig.RemoteFeature
import remoteconfig.RemoteFeatures

internal object FeatureStore {

    var cachedFeatures: RemoteFeatures? = null
    private var cachedSignUpFeatures: RemoteFeatures? = null

    /**
     * Returns a fresh copy named by the requested key, so callers never hold the cached instance.
     */
    fun getFeature(context: Context, key: String): RemoteFeature {
        val feature = findFeature(context, key)

        return RemoteFeature(
            name = key,
            enabled = feature.enabled,
            params = feature.params
        )
    }

    fun findFeature(context: Context, key: String): RemoteFeature {
        // Load from persisted features
        val features = cachedFeatures
            ?: parseFeatures(context, "feature_key_v2").also {
                cachedFeatures = it
            }
        features.features[key]?.let { return it }

        // Fallback: load from persisted sign up features
        val signUpFeatures = cachedSignUpFeatures
            ?: parseFeatures(context, "sign_up_features").also {
                cachedSignUpFeatures = it
            }
        signUpFeatures.features[key]?.let { return it }

        // Last resort: return stubbed feature
        return RemoteFeature(key, false, JSONObject())
    }

    fun parseFeatures(context: Context, key: String): RemoteFeatures {
        val serialized = PreferenceStore.getString(context, key)
            ?: PreferenceStore.getString(context, "feature_key_v2")
        // Malformed JSON yields an empty set.
        if (serialized != null) try {
            val features: RemoteFeatures = Gson().fromJson(serialized, RemoteFeatures::class.java)
            return features
        } catch (e: JsonSyntaxException) {
        } catch (e: NullPointerException) {
        }

        return RemoteFeatures(JSONObject())
    }
}
