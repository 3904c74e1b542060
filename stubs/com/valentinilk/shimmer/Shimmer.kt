// Stand-in for compose-shimmer: a band of lower alpha, shaped by the theme, sweeps over the
// content forever along the theme's rotation.
package com.valentinilk.shimmer

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/** Only the element's own bounds are supported. */
enum class ShimmerBounds { View }

/** shaderColors are used as an alpha mask over the content; colour stops are not supported. */
data class ShimmerTheme(
    val animationSpec: InfiniteRepeatableSpec<Float>,
    val shaderColors: List<Color>,
    val shaderColorStops: List<Float>?,
    val shimmerWidth: Dp,
    val rotation: Float,
)

val defaultShimmerTheme = ShimmerTheme(
    animationSpec = infiniteRepeatable(tween(800, 1000, LinearEasing), RepeatMode.Restart),
    shaderColors = listOf(Color.Unspecified.copy(alpha = 0.25f), Color.Unspecified.copy(alpha = 1f), Color.Unspecified.copy(alpha = 0.25f)),
    shaderColorStops = null,
    shimmerWidth = 400.dp,
    rotation = 15f,
)

class Shimmer(val theme: ShimmerTheme, val progress: State<Float>)

@Composable
fun rememberShimmer(shimmerBounds: ShimmerBounds, theme: ShimmerTheme = defaultShimmerTheme) =
    Shimmer(theme, rememberInfiniteTransition().animateFloat(0f, 1f, theme.animationSpec))

fun Modifier.shimmer(customShimmer: Shimmer): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }.drawWithContent {
        drawContent()
        val theme = customShimmer.theme
        val width = theme.shimmerWidth.toPx()
        val angle = Math.toRadians(theme.rotation.toDouble())
        val dir = Offset(cos(angle).toFloat(), sin(angle).toFloat())
        // The band travels from fully before the element to fully past it, across the element's
        // extent along dir.
        val reach = (abs(size.width * dir.x) + abs(size.height * dir.y)) / 2 + width
        val mid = center + dir * (-reach + 2 * reach * customShimmer.progress.value)
        val start = mid - dir * (width / 2)
        val end = mid + dir * (width / 2)
        drawRect(Brush.linearGradient(theme.shaderColors, start, end), blendMode = BlendMode.DstIn)
    }
