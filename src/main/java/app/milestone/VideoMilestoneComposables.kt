package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.reward.ui.ProgressType
import app.reward.ui.isProgressBarEnabled
import feature.FeatureStore

internal object VideoMilestoneComposables {
    internal val content: @Composable ColumnScope.() -> Unit = {
        val progressBarEnabled: ProgressType
        val context = LocalContext.current
        val imageUrl = FeatureStore.getFeature(context, "video_milestone").getStringParam("video_milestone1_url")
        if (isProgressBarEnabled()) {
            progressBarEnabled = ProgressType.ProgressBar
        } else {
            progressBarEnabled = ProgressType.ProgressPill
        }
        val progressType= progressBarEnabled
        val finalImageUrl = imageUrl.replace("{ProgressType}", progressType.name)
        MilestoneCard(text = finalImageUrl)
    }
}
