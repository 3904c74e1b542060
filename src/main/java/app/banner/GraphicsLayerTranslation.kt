/*
 * Moves a graphics layer 2dp down, converting dp to pixels with the layer scope's own density.
 */
package app.banner

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

object GraphicsLayerTranslation :
    (GraphicsLayerScope) -> Unit {
    override fun invoke(graphicsLayerScope: GraphicsLayerScope) {
        graphicsLayerScope.translationY =
            with(graphicsLayerScope) { 2.dp.toPx() }
    }
}
