/*
 * Builds the first milestone's alternate content from a remote video URL whose placeholder names
 * the progress style in use.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.reward.ui.ProgressType
import app.reward.ui.isProgressBarEnabled
import feature.FeatureStore

internal object Milestone1AlternateComposables {
    /**
     * Every {ProgressType} in the feature's URL becomes ProgressBar or ProgressPill, e.g.
     * clip_{ProgressType} turns into clip_ProgressBar. A URL without the placeholder passes
     * through unchanged.
     */
    internal val content: @Composable ColumnScope.() -> Unit = {
        val progressType: ProgressType
        val context = LocalContext.current
        val videoUrl = FeatureStore.getFeature(context, "video_milestone").getStringParam("video_milestone1_url")
        if (isProgressBarEnabled()) {
            progressType = ProgressType.ProgressBar
        } else {
            progressType = ProgressType.ProgressPill
        }
        val finalVideoUrl = videoUrl.replace("{ProgressType}", progressType.name)
        MilestoneAlternateContent(videoUrl = finalVideoUrl)
    }
}
