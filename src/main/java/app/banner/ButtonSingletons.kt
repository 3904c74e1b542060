/*
 * Holds composable lambdas as shared instances: the yes and no button labels from string
 * resources, and a preview of the age disclaimer banner.
 */
package app.banner

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.counter.TextComposables.LabelText as Text
import app.text.annotatedStringResource
import app.theme.tertiaryOnBackground
import com.brinetia.hex.R

internal object ButtonSingletons {
    val yesButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text(annotatedStringResource(id = R.string.hex_yes))
    }
    /**
     * The no label uses the theme's tertiary on-background color, which sets it apart from the yes
     * label.
     */
    val noButtonLambda: @Composable (RowScope.() -> Unit) = {
        Text(annotatedStringResource(id = R.string.hex_no),
            color = MaterialTheme.colors.tertiaryOnBackground)
    }
    /**
     * Passes true for both flags and the no-op callback, so the preview ignores any change.
     */
    val previewLambda: @Composable () -> Unit = {
        AgeDisclaimerBanner(true, true, BooleanLambda)
    }
}
