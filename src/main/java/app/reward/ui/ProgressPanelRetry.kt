package app.reward.ui

import androidx.compose.runtime.Composable

private class ProgressPanelRetry(
    private val overlayState: OverlayState,
    private val visible: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Same call as ConnectorLineContent: the connector line with the captured visibility.
        connectorLine(overlayState, visible)
    }
}
