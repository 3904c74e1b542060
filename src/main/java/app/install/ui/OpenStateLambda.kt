/*
 * A plain () -> Unit callback that sets the given state to true.
 */
package app.install.ui

import androidx.compose.runtime.MutableState

class OpenStateLambda(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
