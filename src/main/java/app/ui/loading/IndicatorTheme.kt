/*
 * Holds the color LoadingSpinner draws its full background track in.
 */
package app.ui.loading

import androidx.compose.ui.graphics.Color
import app.theme.Palette

object IndicatorTheme {

    val color: Color = Palette.swatchM

}
