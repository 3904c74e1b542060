package app.install.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.Palette
import app.theme.tertiaryOnBackground

/**
 * Colour defaults are read at composition from MaterialTheme, so a theme change recomposes with
 * new colours; pass stroke or colors to pin them.
 */
@Composable
fun OutlinedButton(
    modifier: Modifier = Modifier,
    stroke: BorderStroke = BorderStroke(ButtonDefaults.OutlinedBorderSize, Palette.outline),
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(
        MaterialTheme.colors.background, MaterialTheme.colors.tertiaryOnBackground
    ),
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) = androidx.compose.material.OutlinedButton(onClick = onClick, modifier = modifier, border = stroke, colors = colors, content = content)
