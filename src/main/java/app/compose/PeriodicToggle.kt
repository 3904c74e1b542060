/*
 * Alternates a remembered Boolean on the main looper, restarting its timer whenever the value
 * flips so the caller recomposes with the new flag.
 */
package app.compose

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberPeriodicToggle(trueDelay: Long, falseDelay: Long = trueDelay, initial: Boolean = true): Boolean {
    val state = remember {
        mutableStateOf(initial)
    }

    // Keyed on the current value, so each flip disposes the pending post and schedules the next
    // one; trueDelay 500 and falseDelay 200 give 500 ms true, then 200 ms false.
    DisposableEffect(key1 = state.readState()) {
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable { state.value = !state.value }
        handler.postDelayed(
            runnable,
            if (state.value) trueDelay else falseDelay
        )
        onDispose {
            handler.removeCallbacks(runnable)
        }
    }

    return state.value
}

fun MutableState<Boolean>.readState(): Boolean = value
