// Stand-in for androidx.core's ResourcesCompat: getFont on the framework's Resources.getFont.
package androidx.core.content.res

import android.content.Context
import android.graphics.Typeface

object ResourcesCompat {
    @JvmStatic
    fun getFont(context: Context, id: Int): Typeface? = context.resources.getFont(id)
}
