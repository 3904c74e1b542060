/*
 * Exposes one accent color for milestone code, taken from the theme Palette.
 */
package app.milestone

import app.theme.Palette

object MilestoneColors {
    val accentColor = Palette.swatchL
}
