/*
 * Click handler that records an X_BUTTON_CLICK analytics event and then calls hideHex on the
 * context's activity, which must be a HexActivity.
 */
package app.reward.ui

import analytics.AnalyticsTracker
import analytics.Event
import android.content.Context
import app.log.findActivity
import com.brinetia.hex.view.activity.HexActivity

internal class HideHexOnClick(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker(context).trackEvent(Event("X_BUTTON_CLICK"))
        (context.findActivity() as HexActivity).hideHex()
    }
}
