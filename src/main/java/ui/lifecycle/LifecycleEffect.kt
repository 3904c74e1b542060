package ui.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A compose side effect that launches [callback] in [scope] on [dispatcher] each time the
 * current lifecycle owner emits [event]. The observer is removed when the effect is disposed.
 */
@Composable
fun OnLifecycleEvent(
  event: Lifecycle.Event,
  scope: CoroutineScope = rememberCoroutineScope(),
  dispatcher: CoroutineDispatcher = Dispatchers.Main,
  callback: suspend () -> Unit,
) {

  val lifecycleOwner = LocalLifecycleOwner.current
  // The observer always launches the latest callback passed in.
  val currentCallback = rememberUpdatedState(callback)
  // Keying on the owner and the event re-registers the observer when either changes, and the old
  // one is removed on dispose.
  DisposableEffect(lifecycleOwner, event) {
    val observer = LifecycleEventObserver { _, e ->
      if (e == event) {
        // Each matching event launches a new coroutine, so earlier callbacks are not cancelled.
        scope.launch(dispatcher) { currentCallback.value() }
      }
    }

    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
  }

}
