/*
 * Builds a button body as a no-argument composable. It sets the Material button text style, then
 * lays out the content in a centred row that has Material's minimum button size and the given
 * padding.
 */
package app.install.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ButtonTextStyleLambda(
    private val contentPadding: PaddingValues, private val content: @Composable (RowScope.() -> Unit)?,
) {
    @Composable
    operator fun invoke() {
        ProvideTextStyle(MaterialTheme.typography.button) {
            // defaultMinSize comes before padding, so the minimum width and height include the
            // padding rather than being added to it.
            Row(
                Modifier
                    .defaultMinSize(
                        minWidth = ButtonDefaults.MinWidth,
                        minHeight = ButtonDefaults.MinHeight
                    )
                    .padding(contentPadding),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) { content?.invoke(this) }
        }
    }
}
