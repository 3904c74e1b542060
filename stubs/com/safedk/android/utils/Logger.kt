// Stand-in for SafeDK's Logger: debug messages go to android.util.Log.
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(vararg message: String) { Log.d("SafeDK", message.joinToString(" ")) }
}
