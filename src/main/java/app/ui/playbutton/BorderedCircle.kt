/*
 * Draws a 70dp circular surface with a 1dp border in the theme's border color and fills it with
 * the shared play-triangle image from TriangleLambdas.
 */
package app.ui.playbutton

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.SurfaceColors

@Composable
internal fun BorderedCircle(
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, and the border uses the same CircleShape as
    // the surface, so outline and fill line up.
    Surface(
        modifier = modifier
            .size(70.dp)
            .border(
                width = 1.dp,
                color = SurfaceColors.border,
                shape = CircleShape
            ),
        shape = CircleShape,
        color = SurfaceColors.surface,
        content = TriangleLambdas.triangleContent
    )
}
