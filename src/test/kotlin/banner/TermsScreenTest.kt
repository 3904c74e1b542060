/*
 * Checks TermsScreen end to end: the two-question Yes path, the No path, the shake of an
 * unanswered prompt, the age disclaimer's tap and 60-second auto-accept, and the privacy links.
 * Each test asserts on shown text, the stored showed_terms and accepted_terms flags, the
 * LAUNCH_BANNER events and the completion flag. The appearance of "+0" marks the overlay being
 * shown.
 */
package banner

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.brinetia.hex.model.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class TermsScreenTest : TermsScene() {

    @Test
    fun answeringYesTwiceAcceptsTheTermsAndShowsTheOverlay() = terms {
        onNodeWithText("Earn rewards in Hex Game").assertIsDisplayed()
        onNodeWithText("Hex Game rewards by").assertIsDisplayed()
        onNodeWithText("+0").assertDoesNotExist()
        onNodeWithText("Yes").performClick()
        mainClock.advanceTimeByFrame()
        // The first Yes only moves to the age question; completion waits for the second answer.
        onNodeWithText("Are you 18 or older?").assertIsDisplayed()
        onNodeWithText("Rewards are for players aged 18 and over.").assertIsDisplayed()
        assertFalse(completed)
        onNodeWithText("Yes").performClick()
        await { completed }
        assertTrue(stored("showed_terms") && stored("accepted_terms"))
        // Passing events as the message prints what was logged if the accept event is missing.
        assertTrue(events.toString(), "LAUNCH_BANNER_ACCEPT" in events)
        frames(1000)
        onNodeWithText("Are you 18 or older?").assertDoesNotExist()
        onNodeWithText("+0").assertExists()
    }

    @Test
    fun noRefusesAndAnAnsweredBannerStaysAway() {
        terms {
            onNodeWithText("No").performClick()
            await { completed }
            assertTrue(stored("showed_terms"))
            assertFalse(stored("accepted_terms"))
            assertTrue(events.toString(), "LAUNCH_BANNER_REFUSE" in events)
            frames(1000)
            onNodeWithText("+0").assertDoesNotExist()
        }
        // The second terms call reuses the activity and the stored showed_terms, so an answered
        // banner isn't shown again. completed is cleared so that only this composition's callback
        // counts.
        completed = false
        terms {
            onNodeWithText("Earn rewards in Hex Game").assertDoesNotExist()
            mainClock.advanceTimeBy(60_000)
            assertFalse(completed)
        }
    }

    @Test
    fun unansweredPromptShakesAfter15Seconds() = terms {
        val left = { onNodeWithText("Yes").getBoundsInRoot().left }
        val resting = left()
        // Setup's frames already took 992 ms, so this reaches 14,892 ms, still before the
        // 15-second shake.
        mainClock.advanceTimeBy(13_900)
        assertFalse("LAUNCH_BANNER_SHAKE" in events)
        assertEquals(resting, left())
        // 280 / 16 = 17 frames, or 272 ms, reaching 15,164 ms: that falls inside the shake, so Yes
        // has moved.
        frames(280)
        assertTrue("LAUNCH_BANNER_SHAKE" in events)
        assertNotEquals(resting, left())
        assertFalse(completed)
    }

    @Test
    fun disclaimerOutsideEuropeAcceptsOnTapOrItselfAfter60Seconds() {
        features("""{"age_disclaimer":{"is_enabled":true}}""")
        // A "fr" user still gets the two-question prompt with the disclaimer feature on.
        terms(User(country = "fr")) { onNodeWithText("Earn rewards in Hex Game").assertIsDisplayed() }
        terms {
            onNodeWithText("Earn rewards as you play").performClick()
            await { completed }
            assertEquals(listOf("LAUNCH_BANNER_DISCLAIMER_CLICK", "LAUNCH_BANNER_ACCEPT"), events.filter { it.startsWith("LAUNCH_BANNER") })
            frames(1000)
            onNodeWithText("+0").assertExists()
        }
        // Clearing showed_terms makes the banner show again, and events and completed are reset
        // for the auto-dismiss check.
        store("showed_terms", false)
        events.clear()
        completed = false
        terms {
            onNodeWithText("Earn rewards as you play").assertIsDisplayed()
            onNodeWithText("For players aged 18 and over.").assertIsDisplayed()
            onNodeWithText("Yes").assertDoesNotExist()
            // 992 + 58,000 = 58,992 ms, short of 60 s; the next 2,000 ms crosses that mark and the
            // disclaimer accepts itself.
            mainClock.advanceTimeBy(58_000)
            assertFalse(completed)
            mainClock.advanceTimeBy(2_000)
            await { completed }
            assertTrue(stored("showed_terms") && stored("accepted_terms"))
            assertEquals(listOf("LAUNCH_BANNER_AUTO_DISMISS", "LAUNCH_BANNER_ACCEPT"), events.filter { it.startsWith("LAUNCH_BANNER") })
        }
    }

    @Test
    fun privacyLinksOpenThePrivacyUrl() {
        // nextStartedActivity removes the intent it returns, so each check sees only the newest
        // launch, formatted as action then data.
        val opened = {
            shadowOf(activity).nextStartedActivity?.let { "${it.action} ${it.dataString}" }
        }
        // Searching the unmerged tree also finds text nodes whose semantics are merged into an
        // ancestor.
        terms { onNodeWithText("Privacy", useUnmergedTree = true).performClick() }
        assertEquals("${Intent.ACTION_VIEW} https://example.com/privacy", opened())
        features("""{"age_disclaimer":{"is_enabled":true}}""")
        terms {
            onNodeWithText("See our Privacy Policy.", useUnmergedTree = true).performClick()
            assertEquals("${Intent.ACTION_VIEW} https://example.com/privacy", opened())
        }
    }
}
