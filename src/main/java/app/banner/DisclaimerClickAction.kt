/*
 * Handles a tap on the banner by logging a LAUNCH_BANNER_DISCLAIMER_CLICK event, then reporting
 * true through onDisclaimerResult.
 */
package app.banner

import analytics.AnalyticsTracker
import analytics.Event
import android.content.Context

class DisclaimerClickAction(
    private val context: Context,
    private val onDisclaimerResult: (Boolean) -> Unit,
) : () -> Unit {
    override fun invoke() {
        AnalyticsTracker(context).trackEvent(
            Event("LAUNCH_BANNER_DISCLAIMER_CLICK")
        )

        onDisclaimerResult(true)
    }
}
