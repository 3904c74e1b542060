/*
 * Covers shared Compose pieces inside ThemedContent with the application context: the install
 * button, animated counters, annotated string resources and their clicks, the Hex dialogs, timed
 * effects, and drawn surfaces, gradients and borders. show places content in a Column, and results
 * are gathered in log or local lists. Where timing matters the test clock stops auto-advancing and
 * is moved with frames, while work on the main looper is moved separately with idleMain; the
 * drawing test reads pixels from captured images.
 */
package pieces

import android.os.Looper
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.material.Colors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.animation.animateDelayedVisibility
import app.animation.animateOffsetBetweenLayouts
import app.compose.rememberPeriodicToggle
import app.counter.AnimatedCounter
import app.counter.AnimatedCounterSlot
import app.install.ui.InstallButton
import app.install.ui.OutlinedButton
import app.text.ClickListener
import app.text.annotatedStringResource
import app.text.formatAnnotatedString
import app.theme.Palette
import app.theme.SurfaceColors
import app.theme.ThemedContent
import app.ui.dialog.HexDialogBody
import app.ui.dialog.ShowHexDialog
import app.ui.loading.LoadingSpinner
import app.ui.loading.LottieOverlay
import app.ui.loading.LottieSurface
import com.brinetia.hex.R
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shimmer.BottomBorderDrawer
import shimmer.TopBorderDrawer
import shimmer.gradientBackground
import ui.lifecycle.OnLifecycleEvent
import java.time.Duration

@OptIn(ExperimentalTestApi::class, ExperimentalAnimationApi::class)
@RunWith(RobolectricTestRunner::class)
class ComposePiecesTest {
    private val log = mutableListOf<String>()

    /**
     * isLight chooses the theme; the Column stacks everything the test places.
     */
    private fun ComposeUiTest.show(isLight: Boolean = true, content: @Composable () -> Unit) = setContent {
        CompositionLocalProvider(LocalContext provides RuntimeEnvironment.getApplication()) { ThemedContent(isLight) { Column { content() } } }
    }

    /**
     * Advances the compose test clock by n frames, used when autoAdvance is off.
     */
    private fun ComposeUiTest.frames(n: Int) = repeat(n) { mainClock.advanceTimeByFrame() }

    /**
     * Runs the Robolectric main looper forward by ms, separately from the compose test clock.
     */
    private fun idleMain(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun themedInstallButtonShowsItsPressAndWork() = runComposeUiTest {
        // Frames are stepped by hand so the pressed, loading and released states can be seen
        // between steps.
        mainClock.autoAdvance = false
        val work = CompletableDeferred<Unit>()
        var theme: Pair<Colors, Typography>? = null
        show(isLight = false) {
            // Captures the theme seen by the content in the dark variant for the checks after two
            // frames.
            theme = MaterialTheme.colors to MaterialTheme.typography
            InstallButton(Modifier.testTag("install").height(50.dp), text = AnnotatedString("Install")) { log += "install"; work.await() }
            OutlinedButton(onClick = { log += "no" }) { Text("No") }
        }
        frames(2)
        val (colors, type) = theme!!
        assertEquals(listOf(Palette.darkNeutral, Palette.lightNeutral, Palette.brandSecondary), listOf(colors.background, colors.onBackground, colors.primary))
        assertEquals(listOf(Palette.lightNeutral, Palette.gradientSecondary), listOf(type.h1.color, type.body1.color))

        val install = onNodeWithTag("install")
        fun top() = onNodeWithText("Install").getUnclippedBoundsInRoot().top
        // raised is the label's top before pressing; holding the press moves it down by 6.dp.
        val raised = top()
        install.performTouchInput { down(center) }
        frames(8)
        assertEquals(raised + 6.dp, top())
        install.performTouchInput { up() }
        frames(8)
        // After release the label is replaced by a single progress indicator while work is
        // pending.
        assertEquals(0, onAllNodesWithText("Install").fetchSemanticsNodes().size)
        assertEquals(1, onAllNodes(keyIsDefined(ProgressBarRangeInfo)).fetchSemanticsNodes().size)
        // Clicks on the button and on its progress node while work is pending add nothing to log,
        // as the final list shows; the outlined button still responds.
        install.performClick()
        onNode(hasClickAction() and hasAnyDescendant(keyIsDefined(ProgressBarRangeInfo))).performSemanticsAction(SemanticsActions.OnClick)
        onNodeWithText("No").performClick()
        frames(2)
        // Completing work brings the label back at its raised position and lets the next click run
        // again.
        work.complete(Unit)
        frames(8)
        assertEquals(raised, top())
        install.performClick()
        frames(2)
        assertEquals(listOf("install", "no", "install"), log)
    }

    @Test
    fun counterStepsToTheNewValue() = runComposeUiTest {
        var value by mutableStateOf(0)
        val seen = mutableListOf<Int>()
        show {
            // The slot reports each displayed value, and only changes are kept.
            AnimatedCounterSlot(value) { if (seen.lastOrNull() != it) seen += it }
            AnimatedCounter(value)
        }
        value = 1234
        waitForIdle()
        // From 0 to 1234 the slot steps 50 at a time to 1200, then goes to 1225 and 1230 and
        // counts by one to 1234; the small change to 1240 counts by one throughout.
        assertEquals((0..1200 step 50) + listOf(1225, 1230, 1231, 1232, 1233, 1234), seen)
        seen.clear()
        value = 1240
        waitForIdle()
        assertEquals((1234..1240).toList(), seen)
        // AnimatedCounter shows the final value grouped with a comma.
        onNodeWithText("1,240").assertExists()
    }

    @Test
    fun annotatedStringsFormatAndClick() = runComposeUiTest {
        var texts = emptyList<AnnotatedString>()
        // An Annotation with key content and value unit over characters 2 to 6.
        val inline = SpannableString("a icon").apply { setSpan(Annotation("content", "unit"), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        show {
            texts = listOf(R.string.hex_privacy_policy, R.string.hex_milestone1_title, R.string.hex_brinetia_bonus).map { annotatedStringResource(it) } +
                annotatedStringResource(R.string.hex_plus_number, 12) + formatAnnotatedString(inline)
        }
        waitForIdle()
        val (privacy, title, bonus, plus, content) = texts
        assertEquals(listOf("See our Privacy Policy.", "+12", "a icon"), listOf(privacy.text, plus.text, content.text))
        // Privacy Policy starts at index 8 of See our Privacy Policy. and ends before the full
        // stop at 22, carrying both an underline and the surface color.
        assertEquals(listOf(TextDecoration.Underline to null, null to SurfaceColors.surface), privacy.spanStyles.map { it.item.textDecoration to it.item.color.takeIf { c -> c != Color.Unspecified } })
        assertEquals(listOf(8 until 22, 8 until 22), privacy.spanStyles.map { it.start until it.end })
        assertEquals(Palette.brandPrimary to "rewards", title.spanStyles.single().let { it.item.color to title.text.substring(it.start, it.end) })
        assertEquals(FontWeight.Bold to "Bonus", bonus.spanStyles.single().let { it.item.fontWeight to bonus.text.substring(it.start, it.end) })
        // The spanned annotation becomes a string annotation whose item is its value, unit, over
        // the same 2 until 6 range.
        assertEquals(listOf("unit" to (2 until 6)), content.getStringAnnotations(0, 6).map { it.item to (it.start until it.end) })

        val clicks = ClickListener(privacy) { log += it }
        // Offsets 7 and 22 lie just outside the 8 until 22 link and 8 and 21 inside it, so only
        // two clicks report privacy.
        listOf(7, 8, 21, 22).forEach(clicks)
        assertEquals(listOf("privacy", "privacy"), log)
    }

    @Test
    fun dialogShowsOnceAndActs() = runComposeUiTest {
        var round by mutableStateOf(0)
        show {
            // Captured in each composition, so the log shows which round a show call came from;
            // only show0 appears, so the body's onShow runs once.
            val shownIn = round
            HexDialogBody(dismiss = { log += "dismiss" }, onShow = { log += "show$shownIn" }, onClick = { log += "click" },
                dialogContent = { close -> Text("inside", Modifier.clickable(onClick = close)) }) { action -> Text("open", Modifier.clickable(onClick = action)) }
            if (round == 2) ShowHexDialog("t", dismiss = { log += "dismiss2" }, onShow = { log += "show2" }, onClick = { log += "click2" }) { action ->
                Text("in dialog", Modifier.clickable(onClick = action))
            }
        }
        round = 1
        waitForIdle()
        // Opening and closing the body's dialog adds nothing to log, as the final list shows.
        onNodeWithText("open").performClick()
        onNodeWithText("inside").performClick()
        onNodeWithText("inside").assertDoesNotExist()
        round = 2
        // The dialog shown in round 2 logs its show, then click and dismiss from its action.
        onNodeWithText("in dialog").performClick()
        assertEquals(listOf("show0", "show2", "click2", "dismiss2"), log)
    }

    @Test
    fun timedEffectsRunOnTheirClocks() = runComposeUiTest {
        mainClock.autoAdvance = false
        // The owner is moved to RESUMED here so that moving it to STARTED later dispatches
        // ON_PAUSE.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        owner.lifecycle.currentState = Lifecycle.State.RESUMED
        var from by mutableStateOf<LayoutCoordinates?>(null)
        var to by mutableStateOf<LayoutCoordinates?>(null)
        var on = true
        show {
            CompositionLocalProvider(LocalLifecycleOwner provides owner) { OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) { log += "pause" } }
            on = rememberPeriodicToggle(100, 300, false)
            Box {
                Box(Modifier.size(10.dp).onGloballyPositioned { from = it })
                Box(Modifier.offset(100.dp, 40.dp).size(10.dp).onGloballyPositioned { to = it })
                animateOffsetBetweenLayouts(from, to, delayMillis = 200) { modifier, _ -> Box(modifier.size(10.dp).testTag("moving")) }
            }
            animateDelayedVisibility(delayMillis = 500) { Text("late") }
        }
        // Main looper time runs to 299, 300, 399 and 400 ms with a frame after each step: the
        // toggle starts false, turns true at 300 and false again at 400.
        val toggles = listOf(299L, 1L, 99L, 1L).map { idleMain(it); frames(1); on }
        assertEquals(listOf(false, true, true, false), toggles)
        // The delayed text is still absent after 300 ms and present by 600 ms, against its 500 ms
        // delay.
        mainClock.advanceTimeBy(300)
        onNodeWithText("late").assertDoesNotExist()
        mainClock.advanceTimeBy(300)
        onNodeWithText("late").assertExists()
        // Well past the 200 ms delay, the moving box has reached the to box's offset of 100.dp by
        // 40.dp.
        mainClock.advanceTimeBy(1000)
        frames(2)
        onNodeWithTag("moving").getUnclippedBoundsInRoot().let { assertEquals(DpOffset(100.dp, 40.dp), DpOffset(it.left, it.top)) }
        owner.lifecycle.currentState = Lifecycle.State.STARTED
        // Flushes the main looper so the ON_PAUSE observer has run before the log is checked.
        idleMain(0)
        assertEquals(listOf("pause"), log)
    }

    @Test
    fun drawnPiecesFillTheirShare() = runComposeUiTest {
        var progress by mutableStateOf(0.25f)
        show {
            LoadingSpinner(progress)
            LottieSurface(0.5f, Modifier.testTag("surface").size(200.dp, 20.dp), fallbackColor = Color.Red)
            LottieOverlay(0.5f, Modifier.testTag("overlay").size(20.dp, 200.dp), surfaceColor = Color.Red)
            Box(Modifier.testTag("gradient").size(40.dp).gradientBackground(listOf(Color.Red, Color.Blue), 90f, true))
            Box(Modifier.testTag("off").size(40.dp).gradientBackground(listOf(Color.Red), 0f, false))
            Box(Modifier.testTag("borders").size(40.dp).drawBehind(TopBorderDrawer(Color.Red, 4.dp)).drawBehind(BottomBorderDrawer(Color.Blue, 4.dp)))
        }
        progress = 0.75f
        waitForIdle()
        // Two nodes expose progress info; after progress moves to 0.75 they read 1 and 0.75.
        assertEquals(listOf(1f, 0.75f), onAllNodes(keyIsDefined(ProgressBarRangeInfo)).fetchSemanticsNodes().map { it.config[ProgressBarRangeInfo].current })
        // Samples the captured pixel at fractions of the width and height, scaled by size minus
        // one so 1 lands on the last pixel, and names it red, blue or neither by the 0.8 and 0.2
        // thresholds.
        fun hue(tag: String, x: Float, y: Float) = onNodeWithTag(tag).captureToImage().toPixelMap()
            .let { it[(x * (it.width - 1)).toInt(), (y * (it.height - 1)).toInt()] }
            .run { if (red > .8f && blue < .2f) "red" else if (blue > .8f && red < .2f) "blue" else "-" }
        // The half-filled surfaces are red in their filled quarter and plain in the other: left
        // for LottieSurface, bottom for LottieOverlay. The 90 degree gradient is blue at the top
        // and red at the bottom, the single-colour one built with false is not red, and the
        // borders are red at the top, blue at the bottom and absent between.
        assertEquals(
            listOf("red", "-", "red", "-", "blue", "red", "-", "red", "-", "blue"),
            listOf(hue("surface", .25f, .5f), hue("surface", .75f, .5f), hue("overlay", .5f, .75f), hue("overlay", .5f, .25f),
                hue("gradient", .5f, 0f), hue("gradient", .5f, 1f), hue("off", .5f, .5f),
                hue("borders", .5f, 0f), hue("borders", .5f, .5f), hue("borders", .5f, 1f))
        )
    }
}
