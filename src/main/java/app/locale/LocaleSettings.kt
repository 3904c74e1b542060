package app.locale

import java.text.NumberFormat

object LocaleSettings {
    val locales = listOf("en", "de", "ko", "fr")
    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var numberFormat: NumberFormat
}
