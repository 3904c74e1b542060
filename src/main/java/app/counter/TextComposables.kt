/*
 * Gives each text role one function that picks a typography style from the theme held by
 * AppStateHolder. Each hands that style, with the caller's modifier, colour and alignment, to a
 * single private helper that draws a Material Text. The typography is read again whenever one of
 * these functions recomposes.
 */
package app.counter

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.holder.AppStateHolder

/**
 * The app's text styles, each a Text in one style of the installed theme's typography. Labels take
 * the content colour around them, e.g. a button's.
 */
object TextComposables {

    /**
     * h3 is the largest style used here; HeadingText uses h5, BodyText body1 and CaptionText
     * subtitle1.
     */
    @Composable
    fun TitleText(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, textAlign: TextAlign? = null) =
        StyledText(text, AppStateHolder.settings.theme.getTypography().h3, modifier, color, textAlign)

    @Composable
    fun HeadingText(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, textAlign: TextAlign? = null) =
        StyledText(text, AppStateHolder.settings.theme.getTypography().h5, modifier, color, textAlign)

    @Composable
    fun BodyText(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, textAlign: TextAlign? = null) =
        StyledText(text, AppStateHolder.settings.theme.getTypography().body1, modifier, color, textAlign)

    @Composable
    fun CaptionText(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, textAlign: TextAlign? = null) =
        StyledText(text, AppStateHolder.settings.theme.getTypography().subtitle1, modifier, color, textAlign)

    /**
     * The button style's colour is cleared, so with color left Unspecified, Text has no colour
     * from either source and falls back to the surrounding one.
     */
    @Composable
    fun LabelText(text: AnnotatedString, modifier: Modifier = Modifier, color: Color = Color.Unspecified, textAlign: TextAlign? = null) =
        StyledText(text, AppStateHolder.settings.theme.getTypography().button.copy(color = Color.Unspecified), modifier, color, textAlign)

    /**
     * A color other than Unspecified overrides the style's colour, and a null textAlign keeps the
     * style's own alignment.
     */
    @Composable
    private fun StyledText(text: AnnotatedString, style: TextStyle, modifier: Modifier, color: Color, textAlign: TextAlign?) =
        Text(text, modifier, color = color, textAlign = textAlign, style = style)
}
