package app.milestone

import app.theme.Palette

internal object MilestoneTimings {
    internal val firstDuration = Palette.highlight
    internal val secondDuration = Palette.accent
    internal val thirdDuration = Palette.surface
    internal val fourthDuration = Palette.outline
}
