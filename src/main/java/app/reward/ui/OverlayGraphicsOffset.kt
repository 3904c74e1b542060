/*
 * Graphics-layer block that moves its content 22.dp right and 8.dp up, converting both to pixels
 * with the layer's density.
 */
package app.reward.ui

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

private object OverlayGraphicsOffset : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.translationX = scope.run { 22.dp.toPx() }
        scope.translationY = -scope.run { 8.dp.toPx() }
    }
}
