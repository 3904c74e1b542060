/*
 * Shows the age disclaimer banner and, once terms are accepted, a progress overlay and a milestone
 * view. TermsScreen keeps a remembered TermsState and updates it from a LaunchedEffect keyed on
 * user. The banner's close callback saves the answer through TermsState before calling
 * onTermsComplete. MilestoneRouter picks one milestone composable from milestoneIndex and the
 * video_milestone flags.
 */
package app.banner

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import analytics.AnalyticsTracker
import analytics.Event
import feature.FeatureStore
import app.milestone.Milestone
import app.milestone.Milestone2Composables.MilestoneScreen as Milestone2Screen
import app.milestone.Milestone4Screen
import app.milestone.MilestoneAlternateScreen
import app.milestone.MilestoneCard
import app.milestone.Milestone3Screen
import app.milestone.VideoMilestoneCard
import app.reward.ui.showOverlay
import com.brinetia.hex.model.models.User
import kotlinx.coroutines.launch

@Composable
fun TermsScreen(user: User, onTermsComplete: () -> Unit) {
    val context = LocalContext.current
    // remember has no keys, so the state is built from the first user only, and later users reach
    // it through the LaunchedEffect below.
    val state = remember { TermsState(context, user) }
    val scope = rememberCoroutineScope()

    // Record units gained since the last update and open the milestone view when the milestone changes.
    LaunchedEffect(user) {
        // Units are capped at maxUnits before the baseline is subtracted: with baseline 40, units
        // 55 and maxUnits 50, earned is 10. When earned is zero or less, pointsEarned keeps its
        // previous value.
        val earned = (user.units.coerceAtMost(user.maxUnits)) - state.baseline.value
        if (earned > 0) {
            state.pointsEarned.value = earned
        }
        // state.milestoneIndex starts at the first milestoneIndex, so only a later change opens the
        // milestone view.
        if (user.milestoneIndex != state.milestoneIndex.value) {
            state.milestoneIndex.value = user.milestoneIndex
            state.setMilestoneVisible(true)
        }
        // These are updated only after the comparisons above, so the next run measures from this
        // user's units.
        state.user.value = user
        state.baseline.value = user.units
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        AgeDisclaimerBanner(
            visible = !state.showedTerms.value,
            dismissed = user.isEuropeanCountry(),
            onClose = { accepted ->
                val event = if (accepted) Event("LAUNCH_BANNER_ACCEPT") else Event("LAUNCH_BANNER_REFUSE")
                AnalyticsTracker(context).trackEvent(event)
                scope.launch {
                    // onTermsComplete runs only after saveTerms has finished both preference
                    // writes in this coroutine.
                    state.saveTerms(accepted)
                    onTermsComplete()
                }
            },
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 32.dp)
        )

        if (state.isAccepted()) {
            showOverlay(
                user = state.user.value,
                points = state.pointsEarned.value,
                onClick = {
                    AnalyticsTracker(context).trackEvent(Event("PROGRESS_METER_CLICK"))
                    state.setMilestoneVisible(true)
                }
            )
        }

        // Both checks are needed because the effect can set milestoneVisible before terms are
        // accepted.
        if (state.milestoneVisible.value && state.isAccepted()) {
            // onComplete clears milestoneVisible, which removes this view on the next recomposition.
            MilestoneRouter(user = state.user.value, onComplete = { state.setMilestoneVisible(false) })
        }
    }
}

@Composable
fun MilestoneRouter(user: User, onComplete: () -> Unit = NoOpAction) {
    val context = LocalContext.current
    val feature = FeatureStore.getFeature(context, "video_milestone")

    var useVideoMilestone1 = false
    var useVideoMilestone2 = false

    // When the feature is disabled, both flags stay false and only milestoneIndex picks the
    // screen.
    if (feature.enabled) {
        useVideoMilestone1 = feature.getBooleanParam("video_milestone1")
        useVideoMilestone2 = feature.getBooleanParam("video_milestone2")
    }

    when {
        // Order matters. Milestone4 and Milestone3 ignore the flags, and Milestone2 uses the video
        // card only when video_milestone2 is set. Any other index uses the alternate screen when
        // video_milestone1 is set, so Milestone2 with video_milestone2 false gets
        // Milestone2Screen.
        user.milestoneIndex == Milestone.Milestone4.ordinal -> Milestone4Screen(user, onComplete)
        user.milestoneIndex == Milestone.Milestone3.ordinal -> Milestone3Screen(user, onComplete)
        user.milestoneIndex == Milestone.Milestone2.ordinal && useVideoMilestone2 -> VideoMilestoneCard(user, onComplete)
        user.milestoneIndex == Milestone.Milestone2.ordinal -> Milestone2Screen(user, onComplete)
        useVideoMilestone1 -> MilestoneAlternateScreen(user, onComplete)
        else -> MilestoneCard(user, onComplete)
    }
}
