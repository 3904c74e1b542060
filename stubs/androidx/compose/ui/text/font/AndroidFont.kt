// Stand-in for Compose's Android Font(resId, weight): loads the font resource's bytes from the
// application's Resources into a Skia font.
@file:JvmName("AndroidFontKt")

package androidx.compose.ui.text.font

import android.app.ActivityThread

fun Font(resId: Int, weight: FontWeight): Font = androidx.compose.ui.text.platform.Font("font-res-$resId", {
    ActivityThread.currentApplication().resources.openRawResource(resId).use { it.readBytes() }
}, weight)
