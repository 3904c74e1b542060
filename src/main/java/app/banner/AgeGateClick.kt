package app.banner

import android.content.Context
import androidx.compose.runtime.MutableState
import analytics.AnalyticsTracker
import analytics.Event

/** Logs the age gate click; the first click calls [onConfirm], any later click passes `true` to [onResult]. */
class AgeGateClick(
    val context: Context,
    val onConfirm: () -> Unit,
    val onResult: (Boolean) -> Unit,
    val attempts: MutableState<Int>,
) : Function0<Unit> {
    override fun invoke() {
        // Event suffix is one-based: the first click logs _1, the second _2.
        AnalyticsTracker(context).trackEvent(Event("LAUNCH_BANNER_AGE_GATE_${attempts.value + 1}"))
        // Only the first click increments attempts, so every later click logs _2.
        if (attempts.value == 0) { attempts.value++; onConfirm() } else onResult(true)
    }
}
