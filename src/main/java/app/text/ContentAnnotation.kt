/*
 * Replaces its slice with an inline content placeholder under id, keeping the slice's plain text
 * as alternate text of equal length.
 */
package app.text

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString

data class ContentAnnotation(
    val id: String,
    override val start: Int,
    override val end: Int
) : SpanAnnotation {
    override fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString) {
        builder.appendInlineContent(id, original.toString())
    }
}
