package app.reward.ui

import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Positioning callback that stores each reported LayoutCoordinates into
 * overlayState.progressCoordinates. ProgressIconContent attaches it to the unit icon.
 */
internal class ProgressAnchorCapture(
    private val overlayState: OverlayState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        overlayState.progressCoordinates.value = coordinates
    }
}
