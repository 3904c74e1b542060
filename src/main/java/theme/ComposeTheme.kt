/*
 * Supplies the Material colors, extra gradient colors, font family and text styles for the Compose
 * UI, each chosen by the isLightTheme flag. Every getter is open, so a subclass can restyle one
 * part and keep the rest. getTypography takes its colors and font from the theme held in
 * AppStateHolder.settings. Text colors therefore follow whichever theme instance is installed
 * there, not the receiver.
 */
package theme

import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.holder.AppStateHolder
import app.theme.ExtendedColors
import app.theme.Palette
import app.theme.secondaryOnBackground
import lazy.create

/**
 * Not a singleton; instances differ only by the flag and any overrides.
 */
open class ComposeTheme {

    // Starts out as the light theme until changed
    internal var isLightTheme: Boolean by create { true }

    /**
     * Both branches start from lightColors. The dark one copies it with brand primary and
     * secondary swapped, and with background and the on-colors for primary, secondary and
     * background inverted. Surface, onSurface, error and onError stay as in light. Because copy
     * keeps isLight, the returned Colors reports isLight as true in both branches.
     */
    open fun getColors() = when {
        isLightTheme -> lightColors(
            primary = Palette.brandPrimary,
            primaryVariant = Palette.brandPrimaryVariant,
            secondary = Palette.brandSecondary,
            secondaryVariant = Palette.brandSecondaryVariant,
            background = Palette.lightNeutral,
            surface = Palette.lightNeutral,
            error = Palette.errorColor,
            onPrimary = Palette.lightNeutral,
            onSecondary = Palette.lightNeutral,
            onBackground = Palette.darkNeutral,
            onSurface = Palette.darkNeutral,
            onError = Palette.lightNeutral
        )
        else -> lightColors(
            primary = Palette.brandPrimary,
            primaryVariant = Palette.brandPrimaryVariant,
            secondary = Palette.brandSecondary,
            secondaryVariant = Palette.brandSecondaryVariant,
            background = Palette.lightNeutral,
            surface = Palette.lightNeutral,
            error = Palette.errorColor,
            onPrimary = Palette.lightNeutral,
            onSecondary = Palette.lightNeutral,
            onBackground = Palette.darkNeutral,
            onSurface = Palette.darkNeutral,
            onError = Palette.lightNeutral
        ).copy(
            primary = Palette.brandSecondary,
            primaryVariant = Palette.brandSecondaryVariant,
            secondary = Palette.brandPrimary,
            secondaryVariant = Palette.brandPrimaryVariant,
            background = Palette.darkNeutral,
            onPrimary = Palette.darkNeutral,
            onSecondary = Palette.darkNeutral,
            onBackground = Palette.lightNeutral
        )
    }

    /**
     * Dark mode swaps which of gradientPrimary and gradientSecondary serves as the secondary text
     * color and which as the tertiary background, and it uses the dark start and text colors.
     */
    open fun getGradient() = when {
        isLightTheme -> {
            ExtendedColors(
                secondaryBackground = Palette.gradientLightStart,
                secondaryOnBackground = Palette.gradientPrimary,
                tertiaryBackground = Palette.gradientSecondary,
                tertiaryOnBackground = Palette.gradientLightText
            )
        }
        else -> {
            ExtendedColors(
                secondaryBackground = Palette.gradientDarkStart,
                secondaryOnBackground = Palette.gradientSecondary,
                tertiaryBackground = Palette.gradientPrimary,
                tertiaryOnBackground = Palette.gradientDarkText
            )
        }
    }

    /**
     * Platform default font; override it to change the family getTypography uses when this
     * instance is the installed theme.
     */
    open fun getFontFamily(): FontFamily = FontFamily.Default

    open fun getTypography(): Typography {
        // Read from the installed theme, not from this; a subclass override takes effect only when
        // that subclass is the instance held in settings.
        val colors = AppStateHolder.settings.theme.getColors()
        val family = AppStateHolder.settings.theme.getFontFamily()
        // Headings and overline use onBackground, subtitles and body use secondaryOnBackground,
        // and button uses onPrimary. In dark mode onPrimary is darkNeutral, so button text turns
        // dark. Letter spacing in em scales with font size: 0.02em at 16sp is 0.32sp, and 0.04em
        // at 10sp is 0.4sp.
        return Typography(
            defaultFontFamily = family,
            h1 = TextStyle(color = colors.onBackground,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 44.sp),
            h2 = TextStyle(color = colors.onBackground,
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 40.sp),
            h3 = TextStyle(color = colors.onBackground,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 32.sp),
            h4 = TextStyle(color = colors.onBackground,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp),
            h5 = TextStyle(color = colors.onBackground,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp),
            subtitle1 = TextStyle(
                color = colors.secondaryOnBackground,
                fontSize = 11.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 16.sp),
            subtitle2 = TextStyle(
                color = colors.secondaryOnBackground,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp),
            body1 = TextStyle(
                color = colors.secondaryOnBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 24.sp),
            body2 = TextStyle(
                color = colors.secondaryOnBackground,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp),
            button = TextStyle(
                color = colors.onPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
                letterSpacing = 0.02.em),
            overline = TextStyle(
                color = colors.onBackground,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 16.sp,
                letterSpacing = 0.04.em)
        )
    }
}
