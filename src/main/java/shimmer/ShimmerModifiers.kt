/*
 * Adds an animated shimmer to a modifier chain when enabled, using the shimmer library with a
 * custom theme, and leaves the chain unchanged otherwise.
 */
package shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.log.AnimationConstants
import com.valentinilk.shimmer.ShimmerBounds
import com.valentinilk.shimmer.defaultShimmerTheme
import com.valentinilk.shimmer.rememberShimmer
import com.valentinilk.shimmer.shimmer

fun Modifier.applyShimmer(enabled: Boolean): Modifier {
    val shimmerModifier = if (enabled) {
        // Each cycle waits AnimationConstants.duration(2) milliseconds, sweeps linearly for 600
        // ms, then restarts; the alphas dip from 1 to 0.4 across a 100 dp band rotated 50 degrees.
        val theme = defaultShimmerTheme.copy(
            animationSpec = infiniteRepeatable(
                animation = tween(
                    easing = LinearEasing,
                    durationMillis = 600,
                    delayMillis = AnimationConstants.duration(2).toInt()
                ),
                repeatMode = RepeatMode.Restart
            ),
            shaderColors = listOf(
                Color.Unspecified.copy(alpha = 1.0f),
                Color.Unspecified.copy(alpha = 0.4f),
                Color.Unspecified.copy(alpha = 1.0f),
            ),
            shaderColorStops = null,
            shimmerWidth = 100.dp,
            rotation = 50.0f
        )
        // composed lets rememberShimmer run in composition, so each element using this modifier
        // keeps its own shimmer state with ShimmerBounds.View bounds.
        Modifier.composed {
            val shimmer = rememberShimmer(ShimmerBounds.View, theme)
            this.shimmer(shimmer)
        }
    } else {
        Modifier
    }
    // The receiver's modifiers come first and the shimmer is chained after them.
    return this then shimmerModifier
}
