// Stand-in for androidx.core's ContextCompat: checkSelfPermission on the framework's Context call.
package androidx.core.content

import android.content.Context

object ContextCompat {
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
