/*
 * Fills the whole draw area with a linear gradient whose direction follows an angle in degrees,
 * measured from the center of the box.
 */
package shimmer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A drawing function that can be passed to the drawBehind modifier
 * which draws a linear gradient spanning [angle] degrees.
 */
class LinearGradientDrawer(
    private val angle: Float,
    private val colors: List<Color>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Degrees to radians: 90 gives PI/2, so cos is 0 and sin is 1.
        val radians = (angle / 180) * PI
        val cos = cos(radians).toFloat()
        val sin = sin(radians).toFloat()
        // Half the diagonal, so a point this far from the center reaches or passes every edge.
        val hypotenuse = sqrt(scope.size.width.pow(2) + scope.size.height.pow(2)) / 2f

        val offset = scope.center + Offset(cos * hypotenuse, sin * hypotenuse)

        val xIntercept = offset.x
        // Flips y so that angles turn upward, since screen y grows downward.
        val yIntercept = scope.size.height - offset.y

        // On a 100x50 box at angle 0, the offset is about (105.9, 25), so this clamps to (100,
        // 25).
        val secondPoint = Offset(
            min(xIntercept.coerceAtLeast(0f), scope.size.width),
            min(yIntercept.coerceAtLeast(0f), scope.size.height),
        )
        // Mirrors secondPoint through the center, giving (0, 25) in the example above.
        val firstPoint = Offset(scope.size.width, scope.size.height) - secondPoint

        scope.drawRect(
            brush = Brush.linearGradient(
                colors,
                firstPoint,
                secondPoint
            ),
            topLeft = Offset.Zero,
            size = scope.size
        )
    }
}
