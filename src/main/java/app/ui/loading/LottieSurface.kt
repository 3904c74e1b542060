/*
 * Draws a rounded horizontal progress card: a full-size track surface with a bar surface on top
 * whose width is a fraction of the card. The bar animates when that fraction changes. It is filled
 * with a gradient when colors are given, or with fallbackColor otherwise. It can also host a
 * looping Lottie animation.
 */
package app.ui.loading

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.log.AnimationConstants
import app.theme.SurfaceColors
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import kotlin.math.max
import shimmer.gradientBackground

/**
 * baseSize and minSize are fractions of the card width. animateContentSize comes before
 * fillMaxWidth in the bar's chain, so a change from 0.3 to 0.6 animates over animationSpec.
 * Non-empty colors make the bar's own color transparent, so its fill does not hide what
 * gradientBackground draws.
 */
@Composable
fun LottieSurface(
    baseSize: Float,
    modifier: Modifier = Modifier,
    minSize: Float = 0.05f,
    cornerRadius: Dp = 10.dp,
    fallbackColor: Color,
    composition: LottieComposition? = null,
    colors: List<Color> = emptyList(),
    gradientAngle: Float = 0f,
    animationSpec: FiniteAnimationSpec<IntSize> = tween(AnimationConstants.duration(1).toInt())
) {
    // A baseSize of 0 still draws a bar at 5% of the card width, and a larger minSize overrides
    // any smaller baseSize.
    val sizeFraction = max(baseSize, minSize)

    // Card
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        // Background track filling the whole card; drawn first so the bar paints over it.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadius)),
            color = SurfaceColors.trackBackground,
            content = {}
        )

        // Progress bar
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(cornerRadius))
                .animateContentSize(animationSpec = animationSpec)
                .fillMaxHeight()
                .fillMaxWidth(sizeFraction)
                .gradientBackground(
                    colors = colors,
                    angle = gradientAngle,
                    enabled = true,
                ),
            color = if (colors.isEmpty()) fallbackColor else Color.Transparent
        ) {
            // Lottie
            if (composition != null)
                // Loops forever and scales to the bar's height, keeping its aspect ratio; any
                // overflow is clipped to the bar's rounded shape.
                LottieAnimation(
                    composition,
                    modifier = Modifier.fillMaxSize(),
                    iterations = LottieConstants.IterateForever,
                    contentScale = ContentScale.FillHeight
                )
        }
    }
}
