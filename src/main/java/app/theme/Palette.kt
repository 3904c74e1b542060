/*
 * Defines the app's fixed colours. Raw swatches come first, followed by named roles that alias
 * them. SurfaceColors holds fixed colours used outside MaterialTheme.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object Palette {
    val swatchA = Color(0xFF9AFFEF)
    val swatchB = Color(0xFF64F8E1)
    val swatchC = Color(0xFF26F1D2)
    val swatchD = Color(0xFF00CFB5)
    val blue1 = Color(0xFF98CDFE)
    val blue2 = Color(0xFF6BB4FD)
    val blue3 = Color(0xFF2E8DED)
    val blue4 = Color(0xFF1264B0)
    val indigo1 = Color(0xFFCCD0FC)
    val indigo2 = Color(0xFFA4ACF3)
    val indigo3 = Color(0xFF7681E5)
    val indigo4 = Color(0xFF3F3FA1)
    val indigo5 = Color(0xFF1E0F63)
    val purple1 = Color(0xFFDDC2FF)
    val purple2 = Color(0xFFD1A3FF)
    val purple3 = Color(0xFFB87BE6)
    val purple4 = Color(0xFF9948DA)
    val violet1 = Color(0xFFB9B2FF)
    val violet2 = Color(0xFF9E8EFF)
    val violet3 = Color(0xFF8868FF)
    val violet4 = Color(0xFF5734C8)
    val green1 = Color(0xFFA7EE5E)
    val green2 = Color(0xFF88E22C)
    val green3 = Color(0xFF66CB17)
    val green4 = Color(0xFF4AA810)
    val red1 = Color(0xFFFFB0A5)
    val red2 = Color(0xFFFE7974)
    val red3 = Color(0xFFFB4955)
    val red4 = Color(0xFFDC323D)
    val yellow1 = Color(0xFFFFE297)
    val yellow2 = Color(0xFFFFD25E)
    val yellow3 = Color(0xFFFBBA14)
    val yellow4 = Color(0xFFE59C0E)
    val swatchK = Color(0xFFFFFFFF)
    val swatchL = Color(0xFFF2F2FA)
    val swatchM = Color(0xFFD8D8EC)
    val swatchN = Color(0xFFB5B5D2)
    val swatchO = Color(0xFF8384A5)
    val swatchP = Color(0xFF5A5C81)
    val swatchQ = Color(0xFF343557)
    val swatchR = Color(0xFF191E37)

    /**
     * These four and swatchS share swatchR's colour digits and differ only in the leading byte,
     * which Color reads as alpha, giving translucent versions of that colour.
     */
    val swatchD00 = Color(0x14191E37)
    val swatchD10 = Color(0x1A191E37)
    val swatchD20 = Color(0x29191E37)
    val swatchD30 = Color(0x40191E37)

    val swatchS = Color(0xB3191E37)

    /**
     * Roles the theme reads, each one of the swatches above.
     */
    val brandPrimary = swatchD
    /**
     * Roles alias swatches, so changing a swatch changes every role that names it. They must stay
     * below those swatches because object properties initialise from top to bottom.
     */
    val brandPrimaryVariant = swatchC
    val brandSecondary = blue3
    val brandSecondaryVariant = blue4
    val lightNeutral = swatchK
    val darkNeutral = swatchR
    val errorColor = red4
    val gradientLightStart = swatchL
    val gradientDarkStart = swatchQ
    val gradientPrimary = swatchP
    val gradientSecondary = swatchN
    val gradientLightText = swatchO
    /**
     * Both text gradients name swatchO, so light and dark text get the same colour.
     */
    val gradientDarkText = swatchO
    val ringGradientStart = swatchC
    val ringGradientEnd = blue3
    val highlight = green3
    val accent = swatchL
    val surface = swatchK
    val outline = swatchM
}

/**
 * Fixed colours of surfaces drawn outside MaterialTheme: links and the play button, borders, and
 * progress tracks.
 */
object SurfaceColors {
    /**
     * ClickableAnnotation colours clickable text with this value.
     */
    val surface = Palette.blue3
    /**
     * surfaceColor and trackBackground both alias swatchD10.
     */
    val surfaceColor = Palette.swatchD10
    /**
     * border follows Palette.outline, so a change there also reaches here.
     */
    val border = Palette.outline
    val trackBackground = Palette.swatchD10
}
