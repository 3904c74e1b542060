/*
 * Picks a button's inner content from a shared loading flag. While the flag is true it shows a
 * small progress spinner, and otherwise it shows the given row content in the caller's RowScope.
 */
package app.install.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class RawButtonContentLambda(
    private val content: @Composable RowScope.() -> Unit,
    private val contentColor: State<Color>,
    private val loading: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // Reading loading.value here subscribes this composable, so flipping the flag recomposes
        // it; the spinner is 24 dp with a 3 dp stroke in the current content colour.
        if (loading.value) {
            CircularProgressIndicator(
                Modifier.size(24.dp), contentColor.value, 3.dp
            )
        } else content.invoke(scope)
    }
}
