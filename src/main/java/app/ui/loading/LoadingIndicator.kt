/*
 * Draws a circular progress spinner as two stacked indicators: a full ring as the track and, on
 * top, an arc whose sweep eases toward each new progress value.
 */
package app.ui.loading

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun LoadingSpinner(
    progress: Float,
    modifier: Modifier = Modifier,
    strokeWidth: Dp = 5.dp,
) {
    // Eases toward each new target, so a jump from 0.2 to 0.8 sweeps smoothly instead of snapping.
    val stabilizedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = ProgressIndicatorDefaults.ProgressAnimationSpec
    )

    Box {
        // Full ring drawn as the track behind the animated progress arc
        CircularProgressIndicator(
            progress = 1f,
            color = IndicatorTheme.color,
            strokeWidth = strokeWidth,
            modifier = modifier
        )
        // Declared second so it paints over the track; both take the same modifier, so they
        // overlap exactly.
        CircularProgressIndicator(
            progress = stabilizedProgress.value,
            color = MaterialTheme.colors.secondary,
            strokeWidth = strokeWidth,
            modifier = modifier
        )
    }
}
