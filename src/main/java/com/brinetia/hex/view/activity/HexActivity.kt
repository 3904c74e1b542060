/*
 * Shows an overlay only when the main app is absent, the user passes an eligibility check and a
 * user is available, and runs add-time tracking while the overlay is visible. The public launch
 * entry point runs the checks in the lifecycle coroutine scope and then calls showHex, which fills
 * the Compose container. hideHex undoes this by stopping tracking and clearing the container. The
 * hexVisible flag links these paths: onResume re-runs the checks only when it is set, and touch
 * handling restarts stopped tracking only when it is set.
 */
package com.brinetia.hex.view.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import app.holder.AppStateHolder
import app.compose.HexSingletons
import overlay.OverlayContent
import app.banner.TermsScreen
import app.fonts.AppFontProvider
import app.fonts.RoundedFontFamily
import app.result.Result
import app.session.UserSession
import app.theme.ThemedContent
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import analytics.Event
import typeface.AppTypefaces
import timetracking.viewmodel.AddTimeViewModel
import ui.config.UiConfig
import network.api.AddTimeManager

import com.brinetia.common.component.listener.AppLifecycleListener
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import com.brinetia.hex.model.models.User

import kotlinx.coroutines.launch

class HexActivity : OverlayContent() {

    /**
     * Set at the start of showHex and cleared by hideHex; it is kept across a pause so onResume
     * knows whether to relaunch.
     */
    private var hexVisible = false
    private val viewModel: AddTimeViewModel by viewModels()

    fun hideHex() {
        hexVisible = false
        viewModel.stopTracking(this)
        AnalyticsTracker(this).trackEvent(Event("HIDE_HEX"))
        Hex.unsubscribeFromEvents()
        findViewById<ComposeView>(R.id.hex_layout)?.setContent(HexSingletons.emptyContent)
    }

    fun launch(callback: Hex.OnCompletionCallback) {
        lifecycleScope.launch {
            // The callback gets false when a check fails, and true once showHex has been called.
            callback.onCompletion(launch())
        }
    }

    /**
     * Returns false, and hides the overlay, when Brinetia is already installed or eligibility
     * returns Result.Error. Tracking starts only after both checks pass.
     */
    private suspend fun launch(): Boolean {
        if (UserSession.isMainAppInstalled(this)) {
            AnalyticsTracker(this).trackEvent(Event("BRINETIA_ALREADY_INSTALLED"))
            hideHex()
            return false
        }
        val eligibility = AddTimeManager.validate(this)
        if (eligibility is Result.Error) {
            AnalyticsTracker(this).trackEvent(ErrorEvent("USER_NOT_ELIGIBLE", eligibility))
            hideHex()
            return false
        }

        viewModel.startTracking(this)
        showHex(null)
        return true
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // For example, a press at 50000 ms after one at 10000 ms, with a pauseTimeout of 30000,
        // gives a 40000 gap and logs ADD_TIME_RESUMED if the tracking job is active.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // A touch after the pause timeout counts as resuming the running session
            if (SystemClock.elapsedRealtime() - viewModel.lastStartTime > viewModel.pauseTimeout && viewModel.trackingJob?.isActive == true) {
                AnalyticsTracker(this).trackEvent(Event("ADD_TIME_RESUMED"))
            }
            // This is refreshed on every press, so the next gap is measured from this one.
            viewModel.lastStartTime = SystemClock.elapsedRealtime()
            // Restarts tracking that onPause stopped, but only while the overlay is shown.
            if (hexVisible && viewModel.trackingJob?.isActive != true) {
                viewModel.startTracking(this)
            }
        }

        // The event is always passed on, so this bookkeeping never consumes a touch.
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(AppLifecycleListener)

        setContentView(R.layout.hex_activity)
        this.findViewById<FrameLayout>(R.id.hex_unity_player).addView(unityPlayer.view)

        // The !! makes onCreate throw if any of the three font resources cannot be loaded.
        val mediumTypeface =
            ResourcesCompat.getFont(this, R.font.mplus_rounded_medium)!!
        val boldTypeface =
            ResourcesCompat.getFont(this, R.font.mplus_rounded_bold)!!
        val extraBoldTypeface =
            ResourcesCompat.getFont(this, R.font.mplus_rounded_extrabold)!!
        AppTypefaces.setupTypefaces(
            mediumTypeface,
            boldTypeface,
            extraBoldTypeface
        )

        AppStateHolder.settings = UiConfig(AppFontProvider(), RoundedFontFamily())

        lifecycleScope.launch {
            AnalyticsTracker(this@HexActivity).identify()
        }

        // A non-null user shows the overlay directly and skips the login in showHex.
        viewModel.userData.observe(this) {
            if (it != null) lifecycleScope.launch {
                showHex(it)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Tracking stops on every pause, and onResume restarts it only through the full checks.
        viewModel.stopTracking(this)
    }

    override fun onResume() {
        super.onResume()
        // Only an overlay that was showing is relaunched; after hideHex the flag is false, so
        // resuming does nothing.
        if (hexVisible) lifecycleScope.launch {
            launch()
        }
    }

    internal suspend fun showHex(user: User?) {
        // The flag is set before the suspending login, so a touch during login can already restart
        // tracking.
        hexVisible = true
        val finalUser = user ?: UserSession.logIn(this)
        // A null login result hides the overlay again, and hideHex resets the flag.
        if (finalUser == null) {
            hideHex()
            return
        }

        AnalyticsTracker(this).trackEvent(Event("SHOW_HEX"))

        findViewById<ComposeView>(R.id.hex_layout)?.setContent {
            ThemedContent {
                TermsScreen(finalUser) {
                    // Tracking also starts from the terms screen's callback.
                    viewModel.startTracking(this@HexActivity)
                }
            }
        }
    }
}
