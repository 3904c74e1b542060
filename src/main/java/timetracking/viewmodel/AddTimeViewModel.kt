/*
 * Runs a repeating add-time loop for the current app. startTracking, once the terms preference is
 * accepted, calls requestAddTime every three seconds and publishes the returned user in userData.
 * Each tick closes the current PlaySession and starts a new one. Without usage access, sessions
 * gather in LazyRegistry as TimeSavings and are only reported to analytics; with access, the
 * gathered savings plus the session go through AddTimeManager. startTracking must run before any
 * tick, because it initializes playSession.
 */
package timetracking.viewmodel

import android.content.Context
import android.os.SystemClock
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsTracker
import analytics.ErrorEvent
import analytics.Event
import app.prefs.PreferenceStore
import app.result.Result
import app.time.secondsToMillis
import com.brinetia.hex.model.models.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import registry.LazyRegistry
import network.api.AddTimeManager
import app.usage.UsageStatsChecker
import timetracking.model.PlaySession
import timetracking.model.TimeSavings

class AddTimeViewModel : ViewModel() {

    companion object {
        private val TICK_INTERVAL = secondsToMillis(3)
        private val PAUSE_TIMEOUT = secondsToMillis(60)
    }

    private lateinit var playSession: PlaySession
    var lastStartTime: Long = SystemClock.elapsedRealtime()
    private var isTracking = false
    var trackingJob: Job? = null
    val pauseTimeout = PAUSE_TIMEOUT
    val userData = MutableLiveData<User?>(null)

    /**
     * Sends an add time request, think of it like putting cash in a parking meter every few seconds. If you forget, you don't park there for the next few seconds.
     * Waits 60 seconds before determining the player has "paused" the game.
     *
     * Sends a pulse every 3 seconds if the user is playing. If the user isn't playing, no pulse is sent.
     */
    private suspend fun requestAddTime(context: Context): User? {

        // A zero start time marks a session that has not been stamped yet, so the first tick
        // stamps it.
        if (playSession.startTime == 0L) {
            playSession.startTime = SystemClock.elapsedRealtime()
        }
        // The session is copied for this tick and replaced by a fresh one, so the next tick begins
        // unstamped.
        val updatedPlaySession = PlaySession(playSession)
        playSession = PlaySession(context.packageName)

        if (SystemClock.elapsedRealtime() - lastStartTime > PAUSE_TIMEOUT) {
            // Example: at 62 s since lastStartTime, 62 exceeds 60 but 62 − 3 = 59 does not, so
            // this is the first tick past the timeout and the pause event fires once; at 64 s, 61
            // exceeds 60 and nothing is tracked.
            if (SystemClock.elapsedRealtime() - lastStartTime - TICK_INTERVAL > PAUSE_TIMEOUT) {
                //they just got back from inactive
            } else {
                //they just paused on this tick
                AnalyticsTracker(context).trackEvent(Event("ADD_TIME_PAUSED"))
            }
            return null
        }
        if (!UsageStatsChecker.hasUsageAccess(context)) {
            //They don't have usage access. don't send any data to the back end.
            if (updatedPlaySession.startTime != 0L) {
                val timeSavings = LazyRegistry.instance
                // A session is only added when the stored savings belong to the same package; a
                // session for a different package is dropped.
                if (timeSavings == null) {
                    val timeSaved = TimeSavings(updatedPlaySession.packageName)
                    timeSaved.addSession(updatedPlaySession)
                    LazyRegistry.instance = timeSaved
                } else if (timeSavings.packageName == updatedPlaySession.packageName) {
                    LazyRegistry.instance?.addSession(updatedPlaySession)
                }
            }
            AnalyticsTracker(context).trackEvent(
                    Event(
                            "ADD_TIME_SAVED",
                            JSONObject().put("timeSaved", if (LazyRegistry.instance != null) {
                                // Savings that are not valid are reset to zero before being
                                // reported.
                                if (!LazyRegistry.instance!!.isValid) {
                                    LazyRegistry.instance!!.savedTime = 0L
                                }
                                LazyRegistry.instance!!.savedTime
                            } else {
                                0L
                            })
                    )
            )
            return null
        }
        // Stored savings are taken and the registry is cleared before the session is added; with
        // nothing stored, a new TimeSavings holds just this session.
        val timeSaved: TimeSavings = LazyRegistry.instance.let {
            LazyRegistry.instance = null
            it?.addSession(updatedPlaySession)
        } ?: TimeSavings(updatedPlaySession.packageName).apply {addSession(updatedPlaySession)}

        return AddTimeManager.addTime(context, timeSaved).let { result ->
            when (result) {
                is Result.Error -> {
                    AnalyticsTracker(context).trackEvent(
                        ErrorEvent(
                            "ADD_TIME_FAIL",
                            result
                        )
                    )
                    null
                }
                is Result.Success -> {
                    val user = result.data.user
                    AnalyticsTracker(context).updateUserProfile(user, null)
                    user
                }
            }
        }
    }

    fun stopTracking(context: Context) {
        AnalyticsTracker(context).trackEvent(Event("TIME_TRACKING_STOP"))
        trackingJob?.cancel()
    }

    fun startTracking(context: Context) {
        playSession = PlaySession(context.packageName)
        // Cancelling any earlier job keeps a single loop running when tracking is restarted.
        trackingJob?.cancel()
        trackingJob = viewModelScope.launch {
            // The accepted_terms preference defaults to false, so without an explicit acceptance
            // the job ends before any tick.
            isTracking = PreferenceStore.readSuspend(context, booleanPreferencesKey("accepted_terms"), false)
            if (!isTracking) {
                return@launch
            }
            AnalyticsTracker(context).trackEvent(Event("TIME_TRACKING_START"))
            delay(TICK_INTERVAL)
            while (true) {
                // Every tick overwrites userData, including with null after a pause, missing usage
                // access or a failed request.
                userData.value = requestAddTime(context)
                delay(TICK_INTERVAL)
            }
        }
    }
}
