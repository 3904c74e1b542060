package app.ui.loading

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.sin

/**
 * A ring of strokeWidth around content, at most maxSize across: an arc from startAngle (degrees
 * clockwise from 3 o'clock) in the colors' sweep gradient, animating to progress (at least
 * minProgress), over IndicatorTheme's track. content gets the modifier keeping it inside the ring
 * and the shown progress; once that reaches 1 the ring shows icon at iconSize.
 */
@Composable
fun ProgressRing(
    progress: Float,
    strokeWidth: Dp,
    maxSize: Dp,
    minProgress: Float,
    @DrawableRes icon: Int,
    iconSize: Dp,
    content: @Composable (Modifier, Float) -> Unit,
    colors: List<Color>,
    startAngle: Float = -90f,
    animationSpec: AnimationSpec<Float> = spring()
) {
    // The floor is applied before animating, so a progress below minProgress animates to
    // minProgress. Values above 1 pass through here; only the arc caps them.
    val shown by animateFloatAsState(max(progress, minProgress), animationSpec)
    // Only the maximum is bounded, so the box takes its content's size up to maxSize.
    Box(Modifier.sizeIn(maxWidth = maxSize, maxHeight = maxSize), contentAlignment = Alignment.Center) {
        // matchParentSize follows the box's size without changing it, so the ring wraps the
        // content.
        Canvas(Modifier.matchParentSize()) {
            val stroke = Stroke(strokeWidth.toPx(), cap = StrokeCap.Round)
            // Half the stroke on each side keeps the whole stroke inside the canvas; a 4dp stroke
            // insets 2dp.
            inset(stroke.width / 2) {
                // The track is drawn first so the progress arc paints over it.
                drawArc(IndicatorTheme.color, 0f, 360f, false, style = stroke)
                // One full turn at most; e.g. a shown value of 0.25 sweeps 90 degrees.
                drawArc(Brush.sweepGradient(colors), startAngle, 360 * shown.coerceAtMost(1f), false, style = stroke)
            }
        }
        // This tests the animated value, so the icon appears only once the animation actually
        // reaches 1.
        if (shown >= 1f) Image(painterResource(icon), null, Modifier.padding(strokeWidth).size(iconSize))
        // Padding by the stroke width keeps the content inside the ring.
        content(Modifier.padding(strokeWidth), shown)
    }
}

/**
 * A 24dp line waving twice across its length, e.g. to join two badges.
 */
@Composable
fun TwistedLine(color: Color, modifier: Modifier = Modifier) {
    Canvas(modifier.size(24.dp, 6.dp)) {
        val wave = Path()
        // This gives 25 points across the width. A step of pi/6 repeats every 12 points, so the
        // line makes two full waves.
        for (i in 0..24) {
            val x = size.width * i / 24
            // y ranges from 0 to twice center.y, the full height. At i = 3 it is the bottom edge,
            // and at i = 9 the top.
            val y = center.y * (1 + sin(i * PI.toFloat() / 6))
            if (i == 0) wave.moveTo(x, y) else wave.lineTo(x, y)
        }
        // The round caps soften both ends of the 1.5dp line.
        drawPath(wave, color, style = Stroke(1.5.dp.toPx(), cap = StrokeCap.Round))
    }
}
