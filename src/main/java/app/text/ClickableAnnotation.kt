/*
 * Wraps its slice in a "click" string annotation carrying the id, which ClickListener looks up,
 * and colours it.
 */
package app.text

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import app.theme.SurfaceColors

data class ClickableAnnotation(
    val id: String,
    override val start: Int,
    override val end: Int
) : SpanAnnotation {
    override fun applyTo(builder: AnnotatedString.Builder, original: AnnotatedString) {
        builder.pushStringAnnotation("click", id)
        builder.append(original)
        // start and end are whole-string offsets; they line up because the builder already holds
        // exactly start characters.
        builder.addStyle(
            SpanStyle(color = SurfaceColors.surface),
            start,
            end
        )
        builder.pop()
    }
}
