/*
 * Keeps composable lambdas as object fields, so each is one shared instance.
 */
package app.ui.playbutton

import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas used with [CircleSurface].
 */
internal object ButtonLambdas {
    /**
     * A 24dp circle in the theme's primary color.
     */
    val smallCircleContent: @Composable () -> Unit = {
        CircleSurface(Modifier.size(24.dp), MaterialTheme.colors.primary)
    }

    /**
     * Empty, so CircleSurface shows only its fill.
     */
    val surfaceContent: @Composable () -> Unit = {}
}
