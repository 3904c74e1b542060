// Stand-in for landscapist's CoilImage: reads the image from a URL or a content/file uri off the
// main thread, decodes it with Skia and shows it; shows nothing while loading or on failure.
package com.skydoves.landscapist.coil

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

@Composable
fun CoilImage(imageModel: Any?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val bitmap by produceState<ImageBitmap?>(null, imageModel) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val s = imageModel.toString()
                val bytes = if (s.startsWith("http")) URL(s).readBytes()
                else context.contentResolver.openInputStream(Uri.parse(s))!!.use { it.readBytes() }
                org.jetbrains.skia.Image.makeFromEncoded(bytes).toComposeImageBitmap()
            }.getOrNull()
        }
    }
    bitmap?.let { Image(it, null, modifier, contentScale = ContentScale.Crop) } ?: Box(modifier)
}
