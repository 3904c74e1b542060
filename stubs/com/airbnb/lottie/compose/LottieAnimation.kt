// Stand-in for Lottie's compose API: loads the composition JSON from a raw resource; the animation
// draws nothing but an empty Box of the given modifier.
package com.airbnb.lottie.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.airbnb.lottie.LottieComposition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

sealed interface LottieCompositionSpec {
    data class RawRes(val resId: Int) : LottieCompositionSpec
}

object LottieConstants {
    const val IterateForever = Int.MAX_VALUE
}

/** Holds null until the resource is read, and stays null when it cannot be read or parsed. */
@Composable
fun rememberLottieComposition(spec: LottieCompositionSpec): State<LottieComposition?> {
    val context = LocalContext.current
    return produceState<LottieComposition?>(null, spec) {
        value = withContext(Dispatchers.IO) {
            runCatching {
                val res = context.resources.openRawResource((spec as LottieCompositionSpec.RawRes).resId)
                LottieComposition(JSONObject(res.use { it.reader().readText() }))
            }.getOrNull()
        }
    }
}

@Composable
fun LottieAnimation(
    composition: LottieComposition?,
    modifier: Modifier = Modifier,
    iterations: Int = 1,
    contentScale: ContentScale = ContentScale.Fit,
) {
    Box(modifier)
}
