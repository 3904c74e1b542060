/*
 * Maps a tapped character offset to the first "click" annotation there and passes its id to
 * onClick; offsets without one do nothing.
 */
package app.text

import androidx.compose.ui.text.AnnotatedString

class ClickListener(
    val text: AnnotatedString,
    val onClick: (tag: String) -> Unit
) : (Int) -> Unit {

    override fun invoke(offset: Int) {
        val annotations = text.getStringAnnotations(
            tag = "click",
            start = offset,
            end = offset
        )

        annotations.firstOrNull()?.run {
            onClick.invoke(item)
        }
    }
}
