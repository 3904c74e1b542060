/*
 * Checks the milestone screens shown by TermsScreen and MilestoneRouter. Content is composed with
 * a plain activity's context and configuration and a lifecycle owner held at resumed, and users
 * are built from JSON carrying units, milestone and install link. One test drives a milestone
 * change through the dialog, its install action, closing and reopening; the other recomposes the
 * router for each milestone and feature set and checks the dialog texts and which video is played.
 */
package milestone

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.banner.MilestoneRouter
import app.banner.TermsScreen
import app.prefs.PreferenceStore
import app.theme.ThemedContent
import com.brinetia.hex.model.models.User
import com.google.android.exoplayer2.ExoPlayer
import com.google.gson.Gson
import feature.FeatureStore
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import remoteconfig.RemoteFeatures
import testsupport.resetProcessState

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MilestoneRouterTest {
    private val link = "https://install.example/app"
    private lateinit var activity: Activity
    private val owner = object : LifecycleOwner {
        // createUnsafe skips the main-thread checks, and the state is held at RESUMED for the
        // whole test.
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Before
    fun setUp() {
        resetProcessState()
        activity = Robolectric.setupActivity(Activity::class.java)
    }

    private fun user(units: Int, milestone: Int) =
        Gson().fromJson("{'credits':$units,'milestone':$milestone,'installLink':'$link'}", User::class.java)

    private fun ComposeUiTest.show(content: @Composable () -> Unit) = setContent {
        // Providing the activity as context means started activities are recorded on its
        // application's shadow, where the install intent is read.
        CompositionLocalProvider(LocalContext provides activity, LocalConfiguration provides activity.resources.configuration,
            LocalLifecycleOwner provides owner) {
            ThemedContent(content = content)
        }
    }

    @Test
    fun milestoneChangeOpensTheDialogUntilClosed() = runComposeUiTest {
        // Both terms flags are written as true before TermsScreen is composed.
        runBlocking { for (k in listOf("showed_terms", "accepted_terms")) PreferenceStore.writeSuspend(activity, booleanPreferencesKey(k), true) }
        var current by mutableStateOf(user(300, 3))
        show { TermsScreen(current) {} }
        // The dialog stays closed for the starting milestone 3 and opens only when the milestone
        // changes to 4.
        onNode(isDialog()).assertDoesNotExist()
        current = user(400, 4)
        onNodeWithText("Milestone reached").assertExists()
        onNodeWithText("Install").performClick()
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to link, intent.action to intent.dataString)
        // The close control is found as the clickable node inside the dialog that carries no
        // semantic Role.
        onNode(hasClickAction() and hasAnyAncestor(isDialog()) and !SemanticsMatcher.keyIsDefined(SemanticsProperties.Role)).performClick()
        onNode(isDialog()).assertDoesNotExist()
        // Clicking the left edge of the units display opens the dialog again.
        onNodeWithContentDescription("Brinetia units").performTouchInput { click(centerLeft) }
        onNodeWithText("Milestone reached").assertExists()
    }

    @Test
    fun routerPicksTheScreenByMilestoneAndVideoFlags() = runComposeUiTest {
        var case by mutableStateOf(0 to "{}")
        // key(case) discards the router's state whenever the case changes, so each check starts
        // from a new composition.
        show { key(case) { MilestoneRouter(user(0, case.first)) } }
        fun check(m: Int, features: String, video: String?, vararg texts: String) {
            // ExoPlayer.last is cleared first so a player from an earlier case cannot satisfy the
            // video assertion; features are set before case so the new composition reads them.
            ExoPlayer.last = null
            FeatureStore.cachedFeatures = RemoteFeatures(JSONObject(features))
            case = m to features
            for (text in texts) onNode(hasText(text, substring = true) and hasAnyAncestor(isDialog())).assertExists()
            assertEquals(video, ExoPlayer.last?.mediaItem?.uri)
        }
        val both = "{'video_milestone':{'is_enabled':true,'params':{'video_milestone1':true,'video_milestone2':true," +
                "'video_milestone1_url':'https://v.example/{ProgressType}.mp4','video_milestone2_url':'https://v.example/m2.mp4'}}," +
                "'progress_bar':{'is_enabled':true}}"
        check(4, both, null, "Milestone reached", "Your reward is ready!")
        check(3, both, null, "How it works", "Swap units for rewards")
        check(2, both, "https://v.example/m2.mp4", "Keep going with", "Bonus units")
        // With the milestone 2 video flag off, no video plays and an extra line about the next
        // milestone appears.
        check(2, both.replace("'video_milestone2':true", "'video_milestone2':false"), null,
            "Keep going with", "Reach the next milestone for a bonus.", "Bonus units")
        // The {ProgressType} token in the milestone 1 url becomes ProgressBar while progress_bar
        // is present and ProgressPill once it is removed.
        check(1, both, "https://v.example/ProgressBar.mp4", "Welcome to rewards")
        check(1, both.replace(",'progress_bar':{'is_enabled':true}", ""), "https://v.example/ProgressPill.mp4", "Welcome to rewards")
        // Only the video_milestone flag is switched off here, because the progress_bar flag has no
        // trailing comma to match.
        check(0, both.replace("'is_enabled':true,", "'is_enabled':false,"), null, "You unlocked rewards!", "Play to earn units")
        // With no features at all, milestone 1 shows the same unlocked text as milestone 0 and
        // plays nothing.
        check(1, "{}", null, "You unlocked rewards!")
    }
}
