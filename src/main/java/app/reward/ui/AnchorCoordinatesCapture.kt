/*
 * Positioning callback that stores each reported LayoutCoordinates into
 * overlayState.anchorCoordinates, overwriting the previous value.
 */
package app.reward.ui

import androidx.compose.ui.layout.LayoutCoordinates

internal class AnchorCoordinatesCapture(
    private val overlayState: OverlayState
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        overlayState.anchorCoordinates.value = coordinates
    }
}
