/*
 * Pairs an error domain and code with a string resource id for its message.
 */
package app.result

import android.content.Context
import androidx.annotation.StringRes

class ErrorInfo(
    val errorDomain: String,
    val errorCode: Int,
    @StringRes val messageId: Int,
) {
    companion object {
        /**
         * Replaceable, and defaults to Context.getString.
         */
        var messageFormatter: Context.(id: Int) -> String = { id -> getString(id) }
    }
}
