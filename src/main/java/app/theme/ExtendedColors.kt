/*
 * Holds four extra background and on-background colours beyond Material's own set.
 */
package app.theme

import androidx.compose.ui.graphics.Color

data class ExtendedColors(
    val secondaryBackground: Color,
    val secondaryOnBackground: Color,
    val tertiaryBackground: Color,
    val tertiaryOnBackground: Color
)
