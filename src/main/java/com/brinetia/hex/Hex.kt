/*
 * Serves as a singleton entry point. It stores the overlay side and top padding asynchronously in
 * a preference store, using a shared coroutine scope on the IO dispatcher. It also keeps a single
 * event callback and reads the host app's label from the package manager.
 */
package com.brinetia.hex

import android.content.Context
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import app.prefs.PreferenceStore
import scope.CoroutineScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Hex {

    interface OnEventCallback {
        fun onEvent(event: String)
    }

    interface OnCompletionCallback {
        fun onCompletion(isSuccess: Boolean)
    }

    const val OVERLAY_SIDE = "overlaySide"
    const val OVERLAY_TOP_PADDING = "overlayTopPadding"
    /**
     * Holds at most one subscriber, so subscribing again replaces the previous callback.
     */
    internal var onEventCallback: OnEventCallback? = null

    /**
     * The app's label, whether it is set as a string resource or as a literal.
     */
    internal fun getHostAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun setOverlaySide(context: Context, side: String) {
        // Returns before the write finishes, because the write runs later on the IO dispatcher in
        // the shared scope.
        CoroutineScopeHolder.scope.launch(Dispatchers.IO) {

            PreferenceStore.writeSuspend(
                context = context,
                preferenceKey = stringPreferencesKey(OVERLAY_SIDE),
                value = side
            )
        }
    }

    fun setOverlayTopPadding(context: Context, topPadding: Int) {
        CoroutineScopeHolder.scope.launch(Dispatchers.IO) {

            // Uses an int key, while the side setter uses a string key.
            PreferenceStore.writeSuspend(
                context = context,
                preferenceKey = intPreferencesKey(OVERLAY_TOP_PADDING),
                value = topPadding
            )
        }
    }

    fun subscribeToEvents(callback: OnEventCallback) {
        onEventCallback = callback
    }

    /**
     * Clears the only callback reference held here.
     */
    fun unsubscribeFromEvents() {
        onEventCallback = null
    }
}
