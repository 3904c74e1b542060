/*
 * Supplies the theme's font family through the getFontFamily override of ComposeTheme. It maps the
 * mplus_rounded medium, bold and extrabold font resources to the normal, bold and extra-bold
 * weights.
 */
package app.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.brinetia.hex.R
import theme.ComposeTheme

class RoundedFontFamily : ComposeTheme() {
    override fun getFontFamily(): FontFamily =
        FontFamily(
            Font(R.font.mplus_rounded_medium, FontWeight.Normal),
            Font(R.font.mplus_rounded_bold, FontWeight.Bold),
            Font(R.font.mplus_rounded_extrabold, FontWeight.ExtraBold)
        )
}
