package app.session

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import app.result.Result
import app.installs.AppInstallSync.getInstalledApps
import app.prefs.PreferenceStore
import network.api.AddTimeManager
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.stream.MalformedJsonException
import com.brinetia.hex.model.models.User
import feature.FeatureStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import remoteconfig.RemoteFeatures
import java.util.UUID

object UserSession {
    // DataStore key of the persisted user ID
    private val USER_ID_KEY = stringPreferencesKey("user_id")
    
    /**
     * The ID is held in memory for the life of the process, so DataStore is read at most once
     * after a value is cached.
     */
    private var cachedUserId: String? = null
    
    /**
     * Gets the Google Advertising ID asynchronously.
     * Returns an empty string if an error occurs.
     */
    suspend fun getAdvertisingId(context: Context): String = withContext(Dispatchers.IO) {
        // Any failure, including unavailable Play services, produces an empty string rather than
        // an exception. Callers must treat an empty string as no ID.
        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            adInfo.id
        } catch (e: Throwable) {
            // Error details are built but not reported
            JSONObject().put("message", e.message)
            ""
        }
    }
    
    /**
     * Gets the stored user ID, or generates and stores a new one if none exists.
     * 
     * @param context Context
     * @return The user ID (existing or newly generated)
     */
    suspend fun getOrCreateUserId(context: Context): String {
        // Return cached value if available
        cachedUserId?.let { return it }
        
        // Try to read from DataStore
        val storedUserId = PreferenceStore.readSuspend(context, USER_ID_KEY, "")
        
        // An empty stored value means no ID exists yet, so an empty string can never be returned
        // as a user ID.
        return if (storedUserId.isEmpty()) {
            // Generate new UUID and save it
            val newUserId = UUID.randomUUID().toString()
            // The cache is set before the write finishes, so a failed write still leaves this
            // process using the new ID.
            cachedUserId = newUserId
            PreferenceStore.writeSuspend(context, USER_ID_KEY, newUserId)
            newUserId
        } else {
            cachedUserId = storedUserId
            storedUserId
        }
    }

    /**
     * Determines whether the device reports the main companion application installed.
     */
    suspend fun isMainAppInstalled(context: Context): Boolean {
        val apps = context.getInstalledApps(includeUnknown = false)
        // A null app list counts as not installed.
        return apps?.any { it.packageName == "com.brinetia.brinetia" } ?: false
    }

    /**
     * Performs the API login flow, updates in-memory/cached features, and notifies analytics.
     * Returns the loaded [User] on success or `null` on failure.
     */
    suspend fun logIn(context: Context): User? {
        return when (val result = AddTimeManager.login(context)) {
            is Result.Success -> {
                val loginResponse = result.data
                // If the features cannot be converted to JSON, an empty object is used so login
                // still goes ahead.
                val featuresObj = try {
                    JSONObject(Gson().toJson(loginResponse.features))
                } catch (e: Throwable) {
                    JSONObject()
                }
                // An empty feature set is cached and stored first. It is then overwritten by the
                // fresh features under the same key.
                val emptyFeatures = RemoteFeatures(null)
                FeatureStore.cachedFeatures = emptyFeatures
                PreferenceStore.putString(context, "feature_updated_key_v2", Gson().toJson(emptyFeatures))
                val freshFeatures = RemoteFeatures(featuresObj)
                PreferenceStore.putString(context, "feature_updated_key_v2", Gson().toJson(freshFeatures))
                val updatedJson = PreferenceStore.getString(context, "feature_updated_key_v2")
                // The current key is read back, with the older "feature_key_v2" as the fallback.
                val finalFeatures = updatedJson ?: PreferenceStore.getString(context, "feature_key_v2")
                // If parsing fails or nothing is stored, an empty RemoteFeatures is used, so the
                // cached features are never null after this step.
                val remoteFeatures = finalFeatures?.let {
                    try {
                        Gson().fromJson(it, RemoteFeatures::class.java)
                    } catch (e: MalformedJsonException) {
                        RemoteFeatures(null)
                    } catch (e: NullPointerException) {
                        RemoteFeatures(null)
                    }
                } ?: RemoteFeatures(null)
                FeatureStore.cachedFeatures = remoteFeatures
                PreferenceStore.putString(context, "feature_key_v2", Gson().toJson(remoteFeatures))

                val tracker = AnalyticsTracker(context)
                val user = loginResponse.user
                // The cache was set just above, so the preferences fallback only runs if something
                // else clears it.
                val features = FeatureStore.cachedFeatures ?: getFeaturesFromPreferences(context)
                FeatureStore.cachedFeatures = features
                val featureList = features.features.values.toList()
                tracker.updateUserProfile(user, featureList)
                loginResponse.user
            }

            is Result.Error -> {
                // A failed login is reported to analytics and the method returns null.
                AnalyticsTracker(context).trackEvent(ErrorEvent("LOGIN_FAIL", result))
                null
            }
        }
    }

    private fun getFeaturesFromPreferences(ctx: Context): RemoteFeatures {
        val raw = PreferenceStore.getString(ctx, "feature_key_v2")
            ?: PreferenceStore.getString(ctx, "feature_key_v2")
            ?: return RemoteFeatures(null)
        return try {
            Gson().fromJson(raw, RemoteFeatures::class.java)
        } catch (e: MalformedJsonException) {
            RemoteFeatures(null)
        } catch (e: NullPointerException) {
            RemoteFeatures(null)
        }
    }
}
