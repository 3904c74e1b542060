/*
 * Wraps a BoxScope and four display values so that BottomProgressSection can be called later as a
 * no-argument composable inside that box's scope.
 */
package app.install.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

class BoxContentLambda(private val scope: BoxScope, private val offset: Dp, private val maxHeight: Dp, private val corners: Int, private val color: Color) {
    @Composable
    operator fun invoke() {
        scope.BottomProgressSection(offset, maxHeight, corners, color)
    }
}
