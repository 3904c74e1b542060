/*
 * Drives the VideoPlayer composable against the ExoPlayer it creates, reached through
 * ExoPlayer.last, whose signal methods report ready, ended or error. The UI state is read from
 * screen pixels: red near the top means the thumbnail is drawn, and the surface colour lower in
 * the same column means the play button is. A hand-driven lifecycle owner and the shown flag let
 * the tests pause, resume and remove the player.
 */
package player

import android.net.Uri
import android.os.Looper
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color.Companion.Black
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.test.*
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle.Event
import androidx.lifecycle.Lifecycle.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.player.compose.VideoPlayer
import app.theme.SurfaceColors
import com.google.android.exoplayer2.ExoPlayer
import org.jetbrains.skia.Color
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {
    private val url = "https://video.example/a.mp4"
    /**
     * createUnsafe skips the main-thread checks, so the test can move the registry itself; it
     * starts RESUMED.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry.createUnsafe(this).apply { currentState = State.RESUMED }
    }
    /**
     * A 4x4 solid red PNG in a temporary file, so a red pixel at the top proves the thumbnail was
     * loaded.
     */
    private val thumb = File.createTempFile("thumb", ".png").apply {
        deleteOnExit()
        writeBytes(Surface.makeRasterN32Premul(4, 4).apply { canvas.clear(Color.RED) }.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes)
    }
    private val shown = mutableStateOf(true)
    private val plays = mutableListOf<Boolean>()
    private val mutes = mutableListOf<Boolean>()

    /**
     * Idling the main looper after setContent lets the player be created, so last then holds the
     * one this composition made.
     */
    private fun ComposeUiTest.show(autoPlay: Boolean): ExoPlayer {
        setContent {
            CompositionLocalProvider(LocalContext provides RuntimeEnvironment.getApplication(), LocalLifecycleOwner provides owner) {
                if (shown.value) VideoPlayer(url, Modifier.size(300.dp).background(Black), Uri.fromFile(thumb).toString(), autoPlay,
                    onPlayingChange = { plays += it }, onMuteChange = { mutes += it })
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        return ExoPlayer.last!!
    }

    /**
     * Samples one pixel of the captured root at column 150, the same column the taps hit.
     */
    private fun ComposeUiTest.pixel(y: Int) = onRoot().captureToImage().toPixelMap()[150, y].toArgb()
    private fun ComposeUiTest.thumbShown() = pixel(5) == Color.RED
    private fun ComposeUiTest.playShown() = pixel(122) == SurfaceColors.surface.toArgb()
    private fun ComposeUiTest.tap() = onRoot().performTouchInput { click(Offset(150f, 150f)) }
    private fun ComposeUiTest.lifecycle(event: Event) {
        owner.lifecycle.handleLifecycleEvent(event)
        shadowOf(Looper.getMainLooper()).idle()
        waitForIdle()
    }
    /**
     * Waits after each signal so recomposition has shown its effect before the next assertion.
     */
    private fun ComposeUiTest.signal(action: () -> Unit) { action(); waitForIdle() }

    @Test
    fun playsTheUrlOnceLoaded() = runComposeUiTest {
        val player = show(autoPlay = true)
        assertEquals(url, player.mediaItem!!.uri)
        // The thumbnail loads asynchronously, so it is polled; until the player is ready, both the
        // thumbnail and the play button show.
        waitUntil(timeoutMillis = 5_000) { thumbShown() }
        assertTrue(playShown())
        signal { player.signalReady() }
        assertTrue(player.isPlaying)
        // Once ready and playing, both the thumbnail and the play button are gone; an error brings
        // both back.
        assertFalse(thumbShown() || playShown())
        signal { player.signalError() }
        assertTrue(thumbShown() && playShown())
        // Removing the player from the composition must release it.
        shown.value = false
        waitForIdle()
        assertTrue(player.released)
    }

    @Test
    fun clickTogglesPlayAndPauseAndLifecycleResumesWhatWasPlaying() = runComposeUiTest {
        val player = show(autoPlay = false)
        tap()
        signal { player.signalReady() }
        // A tap before ready only starts loading; playback needs a tap after ready.
        assertTrue(!player.isPlaying && player.isLoading)
        tap()
        assertTrue(player.isPlaying && !playShown())
        tap()
        assertTrue(!player.isPlaying && playShown())
        tap()
        signal { player.signalEnded() }
        assertTrue(playShown())
        tap()
        assertTrue(player.isPlaying)
        // onPlayingChange is expected to have reported exactly this sequence over the taps and the
        // end above.
        assertEquals(listOf(false, true, false, true, true), plays)
        lifecycle(Event.ON_PAUSE)
        assertFalse(player.isPlaying)
        // Resume restarts playback because it was playing when paused.
        lifecycle(Event.ON_RESUME)
        assertTrue(player.isPlaying)
        tap()
        lifecycle(Event.ON_PAUSE)
        lifecycle(Event.ON_RESUME)
        // After a tap paused it, a pause and resume cycle leaves it paused.
        assertFalse(player.isPlaying)
    }

    @Test
    fun muteButtonShowsWhilePlayingAndSwitchesVolume() = runComposeUiTest {
        val player = show(autoPlay = true)
        // The mute control appears only once playing, and playback starts at volume 0.
        onNodeWithContentDescription("Mute").assertDoesNotExist()
        signal { player.signalReady() }
        assertEquals(0f, player.volume)
        // The control labelled Mute raises the volume to 1 and then appears as Unmute, which sets
        // it back to 0. onMuteChange gives three reports for the two clicks.
        onNodeWithContentDescription("Mute").performClick()
        assertEquals(1f, player.volume)
        onNodeWithContentDescription("Unmute").performClick()
        assertEquals(0f, player.volume)
        assertEquals(listOf(true, false, true), mutes)
    }
}
