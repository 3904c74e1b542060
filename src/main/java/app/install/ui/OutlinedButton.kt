package app.install.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.holder.AppStateHolder
import app.theme.getTertiaryOnBackground

/**
 * Defaults are read at composition from the current palette and MaterialTheme, so a palette or
 * theme change recomposes with new border and colours; pass stroke or colors to pin them.
 */
@Composable
fun OutlinedButton(
    modifier: Modifier = Modifier,
    stroke: BorderStroke = BorderStroke(ButtonDefaults.OutlinedBorderSize, AppStateHolder.settings.palette.current().borderColor),
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(
        MaterialTheme.colors.background, getTertiaryOnBackground(MaterialTheme.colors)
    ),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material.OutlinedButton(onClick = onClick, modifier = modifier, border = stroke, colors = colors, content = content)
