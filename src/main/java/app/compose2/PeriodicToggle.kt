package app.compose2

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
fun rememberPeriodicToggle(trueDelay: Long, falseDelay: Long = trueDelay, initial: Boolean = true): Boolean {
    val stateRemember = remember {
        mutableStateOf(initial)
    }

    DisposableEffect(key1 = stateRemember.readState()) {
        val handler = Handler(Looper.getMainLooper())
        val callback = { stateRemember.value = !stateRemember.value }
        val runnable = Runnable { callback() }
        handler.postDelayed(
            runnable,
            if (stateRemember.value) trueDelay else falseDelay
        )
        onDispose {
            handler.removeCallbacks(runnable)
        }
    }

    return stateRemember.value
}

fun MutableState<Boolean>.readState(): Boolean = value
