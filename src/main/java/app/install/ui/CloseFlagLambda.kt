/*
 * Sets the shared boolean state to false each time it is called.
 */
package app.install.ui

import androidx.compose.runtime.MutableState

class CloseFlagLambda(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = false
    }
}
