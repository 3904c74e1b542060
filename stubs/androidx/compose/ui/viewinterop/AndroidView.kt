// Stand-in for Compose's AndroidView: creates the view once with LocalContext and takes the space a
// match_parent view would; the view itself is not drawn into the Compose frame.
package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext

@Composable
fun <T : View> AndroidView(factory: (Context) -> T, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    remember { factory(context) }
    Layout(modifier) { _, c ->
        layout(if (c.hasBoundedWidth) c.maxWidth else c.minWidth, if (c.hasBoundedHeight) c.maxHeight else c.minHeight) {}
    }
}
