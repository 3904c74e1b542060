/*
 * Draws a line of the given color along the bottom edge of the draw area, for use with drawBehind.
 */
package shimmer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class BottomBorderDrawer(
    private val color: Color,
    private val strokeWidth: Dp
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The Dp width is converted to pixels with the scope's density, and the stroke is centered
        // on the bottom edge.
        scope.drawLine(
            color = color,
            start = Offset(0f, scope.size.height),
            end = Offset(scope.size.width, scope.size.height),
            strokeWidth = with(scope) { strokeWidth.toPx() }
        )
    }
}
