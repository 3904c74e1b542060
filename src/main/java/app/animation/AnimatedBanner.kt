/*
 * Wraps content in a Box that an endlessly repeating keyframe shake slides sideways while shaking
 * is true; otherwise the Box stays at rest.
 */
package app.animation

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp

/**
 * Shows content; while shaking is on, shakes it sideways once every periodSeconds seconds.
 */
@Composable
fun AnimatedBanner(periodSeconds: Float, shaking: Boolean, content: @Composable BoxScope.() -> Unit) {
    val shift = if (shaking) rememberInfiniteTransition().animateFloat(0f, 0f, infiniteRepeatable(keyframes {
        // E.g. periodSeconds 15 gives a 15000 ms cycle: the shake uses its first 500 ms, then
        // holds at 0 dp for the rest.
        durationMillis = (periodSeconds * 1000).toInt()
        -8f at 60; 8f at 180; -6f at 300; 4f at 420; 0f at 500
    })).value else 0f
    // graphicsLayer moves only the drawing, so the shake never re-lays out neighbouring content.
    Box(Modifier.graphicsLayer { translationX = shift.dp.toPx() }) { content() }
}
