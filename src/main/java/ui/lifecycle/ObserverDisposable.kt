/*
 * Gives a DisposableEffect a result whose dispose step removes the observer from the owner's
 * lifecycle.
 */
package ui.lifecycle

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ObserverDisposable(
  val owner: LifecycleOwner,
  val observer: LifecycleEventObserver
) : DisposableEffectResult {

  override fun dispose() {
    owner.lifecycle.removeObserver(observer)
  }

}
