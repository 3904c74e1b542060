/*
 * Composes the reward overlay through TermsScene's terms block, with a user state whose units the
 * tests raise. Timed behaviour is checked by advancing frames and reading the event names
 * collected in events. Two layouts are covered: a pill showing the points earned since the last
 * update, and, with the progress_bar feature, a card with an "of 400" meter. Stored placement and
 * the control offered at full progress are checked too.
 */
package reward

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.intPreferencesKey
import app.prefs.PreferenceStore
import banner.TermsScene
import com.brinetia.hex.Hex
import kotlinx.coroutines.runBlocking
import com.brinetia.hex.model.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class OverlayTest : TermsScene() {
    private val user = mutableStateOf(User(units = 100, maxUnits = 400))
    /**
     * Matches clickable nodes with no text at all: every string contains "", so hasText("",
     * substring = true) matches any node with text, and the negation keeps only text-less
     * controls.
     */
    private val control = hasClickAction() and !hasText("", substring = true)

    @Before
    fun accept() {
        store("showed_terms", true)
        store("accepted_terms", true)
    }

    /**
     * One frame lets the composition take the new units before the timing starts.
     */
    private fun ComposeUiTest.earn(units: Int) {
        user.value = user.value.copy(units = units)
        mainClock.advanceTimeByFrame()
    }

    /**
     * Searched in the unmerged tree, where the label is its own node.
     */
    private fun ComposeUiTest.plus(n: Int) = onNodeWithText("+$n", useUnmergedTree = true)

    @Test
    fun pillSlidesInWithThePointsEarnedSinceTheLastUpdate() = terms(user) {
        onNodeWithText("of 400").assertDoesNotExist()
        plus(0).assertIsNotDisplayed()
        // Going from 100 to 150 units shows +50; the notification event comes between 1900 and
        // 2900ms later.
        earn(150)
        frames(1900)
        assertFalse("SHOW_NOTIFICATION" in events)
        frames(1000)
        assertTrue("SHOW_NOTIFICATION" in events)
        plus(50).assertIsDisplayed()
        // The new total of 150 shows only after the pill has had time to settle.
        onNodeWithText("150").assertDoesNotExist()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        frames(500)
        onNodeWithText("150", useUnmergedTree = true).assertIsDisplayed()
        // No text-less control exists below full progress.
        onNode(control).assertDoesNotExist()
        plus(50).performClick()
        frames(500)
        assertTrue("PROGRESS_METER_CLICK" in events)
        onNodeWithText("You unlocked rewards!").assertIsDisplayed()
        // The pill hides within 3000ms of the click.
        frames(3000)
        assertTrue("HIDE_NOTIFICATION" in events)
        plus(50).assertIsNotDisplayed()
    }

    @Test
    fun progressBarFeatureShowsTheRewardCardWithABadge() {
        features("""{"progress_bar":{"is_enabled":true}}""")
        terms(user) {
            // In this layout the meter shows from the start, and no +0 pill exists.
            onNodeWithText("of 400").assertIsDisplayed()
            onNodeWithText("+0").assertDoesNotExist()
            val ringIcon = onAllNodesWithContentDescription("Brinetia units", useUnmergedTree = true)[0]
            // Hashes the pixels inside the first unit icon's bounds, so a changed hash means
            // something new was drawn over it.
            val ringPixels = {
                val r = ringIcon.fetchSemanticsNode().boundsInRoot
                onRoot().captureToImage().toPixelMap(r.left.toInt(), r.top.toInt(), r.width.toInt(), r.height.toInt()).buffer.contentHashCode()
            }
            earn(150)
            frames(500)
            // Here the notification shows within 500ms and hides between 1700 and 2300ms.
            assertTrue("SHOW_NOTIFICATION" in events)
            plus(50).assertIsDisplayed()
            val beforeConnector = ringPixels()
            frames(1200)
            assertFalse("HIDE_NOTIFICATION" in events)
            assertNotEquals("the connector reaches the ring", beforeConnector, ringPixels())
            frames(600)
            assertTrue("HIDE_NOTIFICATION" in events)
            frames(1500)
            plus(50).assertDoesNotExist()
            onNodeWithText("150", useUnmergedTree = true).assertIsDisplayed()
            onNode(control).assertDoesNotExist()
            // The meter gives the same click event as the pill.
            onNodeWithText("of 400").performClick()
            frames(500)
            assertTrue("PROGRESS_METER_CLICK" in events)
            onNodeWithText("You unlocked rewards!").assertIsDisplayed()
        }
    }

    @Test
    fun pillSitsOnTheStoredSideAndTopPadding() {
        // A stored left side and a top padding of 100 put the card's top at 100dp and its right
        // edge at 88dp.
        PreferenceStore.putString(activity, Hex.OVERLAY_SIDE, "left")
        runBlocking { PreferenceStore.writeSuspend(activity, intPreferencesKey(Hex.OVERLAY_TOP_PADDING), 100) }
        terms(user) {
            val card = onNode(hasClickAction() and hasText("+0")).getBoundsInRoot()
            assertEquals(100.dp, card.top)
            assertEquals(88.dp, card.right)
        }
    }

    @Test
    fun fullProgressOffersTheControlThatHidesHex() {
        user.value = User(units = 400, maxUnits = 400)
        // The same full-progress control must work in both layouts. Each pass clears events and
        // calls subscribe again, and only X_ and HEX events are compared, in that order.
        for (progressBar in listOf(false, true)) {
            features("""{"progress_bar":{"is_enabled":$progressBar}}""")
            events.clear()
            subscribe()
            terms(user) { onNode(control).performClick() }
            assertEquals(listOf("X_BUTTON_CLICK", "HIDE_HEX"), events.filter { "X_" in it || "HEX" in it })
        }
    }
}
