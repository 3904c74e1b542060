package app.reward.ui

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import app.log.AnimationConstants

/** State the reward banner's card, ring, units badge and connector line share. */
class OverlayState {
    val iconSize = mutableStateOf(22f)
    /**
     * Starts false, so the shared visibility begins hidden until something changes its target.
     */
    val visibleState = MutableTransitionState(false)
    val anchorCoordinates = mutableStateOf<LayoutCoordinates?>(null)
    val progressCoordinates = mutableStateOf<LayoutCoordinates?>(null)

    companion object {
        // One second, converted through AnimationConstants.
        val animationDuration = AnimationConstants.duration(1)
    }
}
