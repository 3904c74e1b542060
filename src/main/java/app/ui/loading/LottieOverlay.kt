/*
 * Draws a rounded box filled from the bottom to a fraction of its height. A full-size background
 * surface sits behind a fill surface that can carry a looping Lottie animation or a shimmer
 * gradient. The fill animates its size when fillFraction changes.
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
import shimmer.gradientBackground
import app.theme.SurfaceColors
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants
import kotlin.math.max

/**
 * By default a fill change animates over a 1000 ms tween, AnimationConstants.duration(1).
 */
@Composable
fun LottieOverlay(
    fillFraction: Float,
    modifier: Modifier = Modifier,
    minFillFraction: Float = 0.05f,
    cornerRadius: Dp = 10.dp,
    surfaceColor: Color,
    lottieComposition: LottieComposition? = null,
    shimmerColors: List<Color> = emptyList(),
    gradientAngle: Float = 0f,
    animationSpec: FiniteAnimationSpec<IntSize> = tween(AnimationConstants.duration(1).toInt())
) {
    // Never fill less than the given minimum fraction of the height
    val fractionHeight = max(fillFraction, minFillFraction)
    // Example: fillFraction 0.2 with the default 0.05 fills 20% of the height; whichever value is
    // larger wins.
    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        // The back surface fills the Box and is composed first, so the fill surface is drawn on
        // top of it.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(cornerRadius)),
            content = {},
            color = SurfaceColors.surfaceColor
        )
        // animateContentSize sits before fillMaxHeight, so the height that the fraction produces
        // is what animates. BottomCenter alignment makes the fill rise from the bottom: e.g. a
        // fraction going from 0.2 to 0.6 in a 100 dp box grows the fill from 20 dp to 60 dp. With
        // shimmer colours the surface's own colour is transparent, so it doesn't paint over what
        // gradientBackground draws.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(cornerRadius))
                .animateContentSize(animationSpec = animationSpec)
                .fillMaxHeight(fractionHeight)
                .fillMaxWidth()
                .gradientBackground(shimmerColors, gradientAngle, true),
            color = if (shimmerColors.isEmpty()) surfaceColor else Color.Transparent,
            content = {
                when (lottieComposition) {
                    // Without a composition the fill shows only its colour or gradient. With one,
                    // the animation loops forever, scaled to the fill's width.
                    null -> return@Surface
                    else ->
                        LottieAnimation(
                            lottieComposition,
                            modifier = Modifier.fillMaxSize(),
                            iterations = LottieConstants.IterateForever,
                            contentScale = ContentScale.FillWidth
                        )
                }

            }
        )
    }
}
