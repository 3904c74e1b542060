package app.banner

import androidx.compose.runtime.MutableState

class DismissStateAction(
    private val visibleState: MutableState<Boolean>
) : () -> Unit{
    /**
     * Writing false to the shared state hides the banner for every reader of that state.
     */
    override fun invoke() {
        visibleState.value = false
    }
}
