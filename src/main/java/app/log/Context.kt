/*
 * Finds the Activity behind a context by unwrapping ContextWrapper layers; the event logging
 * extension does nothing.
 */
package app.log

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle

fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

// Has no effect.
fun Context.logEvent(name: String, params: Bundle?) {
}
