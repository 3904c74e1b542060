/*
 * A plain () -> Unit callback that sets the given state to false.
 */
package app.install.ui

import androidx.compose.runtime.MutableState

class CloseStateLambda(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
