package app.locale

import java.text.NumberFormat

object LocaleSettings {
    val locales = listOf("en", "de", "ko", "fr")
    /**
     * Null until the first counter stores the default-locale formatter it creates.
     */
    var numberFormat: NumberFormat? = null
}
