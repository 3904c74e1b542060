/*
 * Takes an action name, and only for "privacy" opens the URL from the hex_privacy_url string
 * resource with an ACTION_VIEW intent. Any other action does nothing.
 */
package app.banner

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.brinetia.hex.R

class PrivacyLinkHandler(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(action: String) {
        if (action == "privacy") {
            val privacyUrl =
                context.getString(R.string.hex_privacy_url)

            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(privacyUrl)
                )
            )
        }
    }
}
