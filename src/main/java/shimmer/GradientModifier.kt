package shimmer

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color

/**
 * This modifier draws a linear gradient in [angle] degrees. If [colors] is empty, or if [enabled]
 * is false, the modifier has no effect.
 */
fun Modifier.gradientBackground(colors: List<Color>, angle: Float, enabled: Boolean): Modifier {
    // Empty colors are checked first because a gradient needs at least one color.
    val gradient = when {
        colors.isEmpty() -> Modifier
        !enabled -> Modifier
        else -> Modifier.drawBehind(LinearGradientDrawer(angle, colors))
    }
    // With no gradient, chaining the empty Modifier leaves the receiver unchanged.
    return this.then(gradient)
}
