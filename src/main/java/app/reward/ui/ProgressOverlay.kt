/*
 * Chooses which reward overlay a BoxScope shows. The choice depends on the progress_bar feature
 * flag, which is read through the composition's context.
 */
package app.reward.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.brinetia.hex.model.models.User
import feature.FeatureStore

/**
 * Shows [showRewardBanner] when the progress bar feature is enabled, otherwise [NotificationBadge].
 */
@Composable
fun BoxScope.showOverlay(user: User, points: Int, onClick: () -> Unit) {
    if (isProgressBarEnabled()) {
        showRewardBanner(user, points, onClick)
    } else {
        NotificationBadge(user, points, onClick)
    }
}

@Composable
fun isProgressBarEnabled(): Boolean {
    // Reading LocalContext is why this function must be composable. The lookup is not remembered,
    // so it repeats whenever the caller recomposes.
    val context = LocalContext.current
    return FeatureStore.findFeature(context, "progress_bar").enabled
}
