package typeface

import android.graphics.Typeface

/**
 * The app's text faces, null until setupTypefaces runs; each weight uses the next heavier file.
 */
object AppTypefaces {
    var light: Typeface? = null
    var medium: Typeface? = null
    var bold: Typeface? = null

    /**
     * All three are set together; reading any of them before this call gives null.
     */
    fun setupTypefaces(light: Typeface, medium: Typeface, bold: Typeface) {
        this.light = light
        this.medium = medium
        this.bold = bold
    }
}
