/*
 * Names four milestone colours after the palette's highlight, accent, surface and outline.
 */
package app.milestone

import app.theme.Palette

internal object MilestonePalette {
    internal val firstColor = Palette.highlight
    internal val secondColor = Palette.accent
    internal val thirdColor = Palette.surface
    internal val fourthColor = Palette.outline
}
