/*
 * A text range plus how to rewrite it into a builder.
 */
package app.text

import androidx.compose.ui.text.AnnotatedString

sealed interface SpanAnnotation {
    val start: Int
    val end: Int
    fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString)
}
