package app.animation

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import kotlinx.coroutines.delay
import kotlin.math.pow
import app.log.AnimationConstants

/**
 * animateOffsetBetweenLayouts is a composable function that animates the offset of its content
 * from one layout to another. It uses a custom Bezier curve to define the path of the animation.
 * The animation starts after the given delay and is controlled by
 * the provided `spec` animation specification.
 *
 * @param from The layout coordinates of the starting point of the animation.
 * @param to The layout coordinates of the end point of the animation.
 * @param offset The control point of the curve. If null, the x of the start point and the y of the distance between the layouts are used.
 * @param spec The animation specification to use for the animation. Default is a linear animation.
 * @param delayMillis The delay in milliseconds before the animation starts. Default is 0.
 * @param content The content to animate.
 */
@Composable
fun animateOffsetBetweenLayouts(
    from: LayoutCoordinates?,
    to: LayoutCoordinates?,
    offset: Offset? = null,
    spec: FiniteAnimationSpec<Float> = tween(durationMillis = AnimationConstants.duration(1).toInt(), easing = LinearEasing),
    delayMillis: Long = 0,
    content: @Composable (modifier: Modifier, fraction: Float) -> Unit,
) {
    // Ensure from and to layouts are not null before proceeding
    if (from == null || to == null) return
    
    // Initialize the start offset (remembered across recompositions)
    val start = remember { Offset.Zero }
    
    // Calculate the position difference between from and to layouts
    val position = to.positionInRoot() - from.positionInRoot()
    
    // Determine the control point of the curve, either provided or calculated from the layout positions
    val controlPoint = offset ?: Offset(start.x, position.y)

    // State to track animation progress (0 to 1)
    var fraction by remember { mutableStateOf(0f) }

    // Animate the fraction state using animateFloatAsState
    val progress = animateFloatAsState(
        targetValue = fraction, animationSpec = spec
    )

    // Launch an effect to delay the start of the animation
    LaunchedEffect(delayMillis) {
        // A changed delayMillis restarts this effect, but fraction is already 1 by then, so the
        // animation does not replay.
        delay(delayMillis)
        // Moving the target from 0 to 1 lets animateFloatAsState step progress along the spec; the
        // curve below reads progress, never fraction.
        fraction = 1f // Trigger the animation
    }

    // Calculate the x and y offsets using a custom Bezier curve formula
    val offsetX = quadraticBezier(progress.value, start.x, controlPoint.x, position.x)
    // With start at zero and t = 0.5, p1 = 40 and p2 = 100, this gives 0.25*0 + 0.5*40 + 0.25*100
    // = 45.
    val offsetY = quadraticBezier(progress.value, start.y, controlPoint.y, position.y)

    // Convert the calculated offsets to Dp and pass them to the content composable
    with(LocalDensity.current) {
        // The fraction passed here is the x offset over the horizontal distance, so it does not
        // follow progress exactly when the control point bends x; it is NaN or infinite when both
        // layouts share the same x.
        content(
            Modifier
                .offset(
                    x = offsetX.toDp(), y = offsetY.toDp()
                ),
            offsetX / position.x
        )
    }
}

// Helper function to calculate a quadratic Bezier curve value
fun quadraticBezier(
    t: Float, p0: Float, p1: Float, p2: Float
): Float {
    // At t = 0 the result is p0 and at t = 1 it is p2, so the offset starts at the origin and ends
    // on the target layout.
    val oneMinusT = 1 - t
    return (oneMinusT.pow(2) * p0) + (2 * oneMinusT * t * p1) + (t.pow(2) * p2)
}
