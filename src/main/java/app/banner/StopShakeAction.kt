package app.banner

import androidx.compose.runtime.MutableState

/**
 * Implements () -> Unit, so it can be passed wherever a plain callback is expected.
 */
class StopShakeAction(
    private val shakingState: MutableState<Boolean>
) : () -> Unit{
    /**
     * Writing false to the shared state stops the banner's shake for every reader of that state.
     */
    override fun invoke() {
        shakingState.value = false
    }
}
