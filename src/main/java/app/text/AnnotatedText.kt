/*
 * Turns styled string resources into Compose AnnotatedStrings by reading Android Annotation spans
 * in three passes. Spans keyed "arg" are first filled in from the format arguments. Style keys
 * then become SpanStyles. Finally, "click" and "content" keys become SpanAnnotation objects that
 * each rebuild their own range in turn. Colours come from the current MaterialTheme and typography
 * from the shared AppStateHolder settings.
 */
package app.text

import android.text.Annotation
import android.text.SpannableStringBuilder
import androidx.annotation.StringRes
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import app.holder.AppStateHolder
import app.theme.Palette

/**
 * Reads the resource with getText rather than getString, so its annotation spans reach the
 * formatter.
 */
@Composable
fun annotatedStringResource(
    @StringRes id: Int,
    vararg formatArgs: Any
): AnnotatedString {
    val text = LocalContext.current.getText(id)
    return formatAnnotatedString(text, *formatArgs)
}

@Composable
fun formatAnnotatedString(
    text: CharSequence,
    vararg formatArgs: Any
): AnnotatedString {
    // A mutable copy lets the arg pass edit the text in place while the builder shifts the other
    // spans' offsets to match.
    val spannedString = SpannableStringBuilder(text)

    val argAnnotations = spannedString.getSpans(0, spannedString.length, Annotation::class.java)
    argAnnotations.filter { it.key == "arg" }.forEach {
        val start = spannedString.getSpanStart(it)
        val end = spannedString.getSpanEnd(it)

        // The annotation value is a zero-based index into formatArgs, so value "1" selects the
        // second argument.
        val arg = formatArgs[it.value.toInt()]
        val originalString = spannedString.subSequence(start, end).toString()

        // The annotated text itself is the format pattern: text "%d" with argument 5 becomes "5".
        val replacement = String.format(originalString, arg)

        spannedString.replace(start, end, replacement)
    }

    // Spans are read again so their positions match the text after the arg replacements; "arg"
    // spans match no branch below and are ignored.
    val annotations = spannedString.getSpans(0, spannedString.length, Annotation::class.java)

    val spanStyles = mutableListOf<AnnotatedString.Range<SpanStyle>>()
    val spanAnnotations = mutableListOf<SpanAnnotation>()

    // Typography comes from the shared settings rather than MaterialTheme; only "h5" uses it.
    val typography = AppStateHolder.settings.theme.getTypography()

    annotations.forEach {
        val start = spannedString.getSpanStart(it)
        val end = spannedString.getSpanEnd(it)

        when (it.key) {
            "color" -> {
                // Unknown colour names yield null, so ?.run adds no style for them.
                when (it.value) {
                    "primary" -> MaterialTheme.colors.onBackground
                    "secondary" -> MaterialTheme.colors.onPrimary
                    "accent" -> MaterialTheme.colors.primary
                    "error" -> MaterialTheme.colors.error
                    "alert" -> Palette.red3
                    else -> null
                }?.run {
                    spanStyles.add(
                        AnnotatedString.Range(
                            SpanStyle(color = this),
                            start,
                            end
                        )
                    )
                }
            }
            "weight" -> when (it.value) {
                "medium" -> spanStyles.add(
                    AnnotatedString.Range(
                        SpanStyle(fontWeight = FontWeight.Medium),
                        start,
                        end
                    )
                )
                "bold" -> spanStyles.add(
                    AnnotatedString.Range(
                        SpanStyle(fontWeight = FontWeight.Bold),
                        start,
                        end
                    )
                )
            }
            "style" -> when (it.value) {
                "underline" -> spanStyles.add(
                    AnnotatedString.Range(
                        SpanStyle(textDecoration = TextDecoration.Underline),
                        start,
                        end
                    )
                )
                "italic" -> spanStyles.add(
                    AnnotatedString.Range(
                        SpanStyle(fontStyle = FontStyle.Italic),
                        start,
                        end
                    )
                )
            }
            "typography" -> when (it.value) {
                "h5" -> spanStyles.add(
                    AnnotatedString.Range(
                        typography.h5.toSpanStyle(),
                        start,
                        end
                    )
                )
            }
            "click" -> spanAnnotations.add(
                ClickableAnnotation(it.value, start, end)
            )

            "content" -> spanAnnotations.add(
                ContentAnnotation(it.value, start, end)
            )
        }
    }

    // Styles are attached here; click and content annotations are applied afterwards over this
    // styled string.
    val annotatedString = AnnotatedString(spannedString.toString(), spanStyles)
    // Rebuild the string once per annotation so each one can rewrite its own range
    return spanAnnotations.fold(annotatedString) { string, annotation ->
        AnnotatedString.Builder().apply {
            // Everything before the annotation is copied unchanged, keeping earlier styles and the
            // results of earlier annotations.
            append(string.subSequence(0, annotation.start))

            // Both annotation kinds write text of the same length as the slice, so the offsets of
            // later annotations in the fold stay valid.
            annotation.applyTo(
                this,
                string.subSequence(annotation.start, annotation.end)
            )

            append(string.subSequence(annotation.end, string.length))
        }.toAnnotatedString()
    }
}
