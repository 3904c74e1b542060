package app.install.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Carries the box scope and layout values so BottomProgressSection can be passed where a
 * composable content object is expected.
 */
class BoxContentLambda(private val scope: BoxScope, private val width: Float, private val height: Float, private val count: Int, private val seed: Long) {
    @Composable
    operator fun invoke() {
        BottomProgressSection(scope, width, height, count, seed)
    }
}
