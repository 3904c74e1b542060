/*
 * Exposes two theme gradient colours as Colors properties; the receiver is ignored, and the shared
 * settings are read on each access.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import app.holder.AppStateHolder

val Colors.secondaryOnBackground: Color
    get() = AppStateHolder.settings.theme.getGradient().secondaryOnBackground

val Colors.tertiaryOnBackground: Color
    get() = AppStateHolder.settings.theme.getGradient().tertiaryOnBackground
