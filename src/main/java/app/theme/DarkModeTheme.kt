package app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import app.holder.AppStateHolder

/**
 * Makes light- or darkModeColor coming from theme available in content.
 */
@Composable
fun ThemedContent(
    isLight: Boolean = true,
    content: @Composable () -> Unit
) {
    // Mutates the shared theme, so the last ThemedContent call decides isLightTheme for everyone
    // reading it.
    val theme = AppStateHolder.settings.theme
    theme.isLightTheme = isLight

    // Colors are read after isLightTheme is set, so they match the requested mode.
    MaterialTheme(
        colors = theme.getColors(),
        typography = theme.getTypography(),
        content = content
    )
}
