// Stand-in for Compose's Android ComposeView: a FrameLayout whose content is composed off-screen in an
// ImageComposeScene the size of the display, its coroutines on the main looper. renderFrame() draws
// the current frame; tests reach the scene (e.g. to send pointer events) through `scene`.
package androidx.compose.ui.platform

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers
import org.jetbrains.skia.Image
import androidx.lifecycle.compose.LocalLifecycleOwner as LifecycleOwnerLocal

class ComposeView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var composeScene: ImageComposeScene? = null
    private val content = mutableStateOf<@Composable () -> Unit>({})

    val scene: ImageComposeScene
        get() = composeScene ?: resources.displayMetrics.let {
            ImageComposeScene(it.widthPixels, it.heightPixels, Density(it.density, resources.configuration.fontScale), Dispatchers.Main)
        }.also { composeScene = it; it.setContent { Provided() } }

    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) dispose()
        })
    }

    /** Like Android's, swaps the content within one composition, so state of the same content stays. */
    fun setContent(content: @Composable () -> Unit) {
        this.content.value = content
        // Reading scene here builds and composes the scene at once, while Android's ComposeView
        // composes only once the view is attached to a window.
        scene
    }

    @Composable
    private fun Provided() = CompositionLocalProvider(
        *listOfNotNull(
            LocalContext provides context,
            LocalConfiguration provides resources.configuration,
            (context as? LifecycleOwner)?.let { LifecycleOwnerLocal provides it },
        ).toTypedArray(),
        content = content.value,
    )

    fun renderFrame(): Image = scene.render(SystemClock.uptimeMillis() * 1_000_000)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    private fun dispose() {
        composeScene?.close()
        composeScene = null
    }
}
