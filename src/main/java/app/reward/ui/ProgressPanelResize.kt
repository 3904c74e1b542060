package app.reward.ui

/**
 * Float callback that sets overlayState.iconSize to 22f each time it is called.
 */
internal class ProgressPanelResize(
    private val overlayState: OverlayState
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        overlayState.iconSize.value = 22f
    }
}
