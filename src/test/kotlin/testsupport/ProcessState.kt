/*
 * Resets the static state kept between tests. It nulls cached fields through reflection and clears
 * the cookies, the registry, the event subscribers and the Mixpanel instance map.
 */
package testsupport

import app.session.UserSession
import com.brinetia.hex.Hex
import com.brinetia.timetracking.database.AppDatabase
import com.mixpanel.android.mpmetrics.MixpanelAPI
import feature.FeatureStore
import registry.LazyRegistry

/** Clears what the SDK keeps per process, since Robolectric runs every test in one process. */
fun resetProcessState() {
    clear(UserSession, UserSession::class.java, "cachedUserId")
    clear(FeatureStore, FeatureStore::class.java, "cachedFeatures")
    clear(FeatureStore, FeatureStore::class.java, "cachedSignUpFeatures")
    // AppDatabase.instance is static, so no owner object is passed.
    clear(null, AppDatabase::class.java, "instance")
    (app.network.ApiRequestInterceptor.cookieHandler as java.net.CookieManager).cookieStore.removeAll()
    LazyRegistry.instance = null
    Hex.unsubscribeFromEvents()
    (MixpanelAPI::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

/**
 * Field.set on a private field needs isAccessible; for a static field the owner is ignored.
 */
private fun clear(owner: Any?, type: Class<*>, name: String) =
    type.getDeclaredField(name).apply { isAccessible = true }.set(owner, null)
