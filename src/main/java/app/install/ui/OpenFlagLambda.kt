/*
 * Sets the shared boolean state to true each time it is called.
 */
package app.install.ui

import androidx.compose.runtime.MutableState

class OpenFlagLambda(private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
