/*
 * Draws a plain filled circle of the given color with nothing inside; its size and position come
 * only from the caller's modifier.
 */
package app.ui.playbutton

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
internal fun CircleSurface(
    modifier: Modifier,
    color: Color
) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color,
        content = ButtonLambdas.surfaceContent
    )
}
