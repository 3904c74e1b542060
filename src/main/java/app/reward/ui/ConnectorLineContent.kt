/*
 * Composable function object that renders connectorLine with the overlay state and visibility flag
 * fixed at construction.
 */
package app.reward.ui

import androidx.compose.runtime.Composable

private class ConnectorLineContent(
    private val overlayState: OverlayState,
    private val visible: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        connectorLine(overlayState, visible)
    }
}
