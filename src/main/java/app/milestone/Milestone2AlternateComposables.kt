/*
 * Shows the second milestone's video, taking its URL unchanged from the video_milestone feature's
 * video_milestone2_url parameter.
 */
package app.milestone

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import feature.FeatureStore

internal object Milestone2AlternateComposables {
    internal val content: @Composable ColumnScope.() -> Unit = {
        val videoUrl = FeatureStore
                .getFeature(LocalContext.current, "video_milestone").getStringParam("video_milestone2_url")
        VideoMilestoneContent(uriString = videoUrl)
    }
}
