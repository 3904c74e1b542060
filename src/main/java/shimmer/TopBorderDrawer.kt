/*
 * Draws a line of the given color along the top edge of the draw area, for use with drawBehind.
 */
package shimmer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class TopBorderDrawer(
    private val color: Color,
    private val strokeWidth: Dp
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // The Dp width becomes pixels via the scope's density, and the stroke is centered on y =
        // 0.
        scope.drawLine(
            color = color,
            start = Offset(0f, 0f),
            end = Offset(scope.size.width, 0f),
            strokeWidth = with(scope) { strokeWidth.toPx() }
        )
    }
}
