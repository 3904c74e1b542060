/*
 * Drives a HexActivity end to end under Robolectric against a local HexApiServer, then saves one
 * rendered overlay frame as a PNG. The steps run in order: point the API URL at the server, build
 * the activity, subscribe to events, launch, and spin the main looper until the completion
 * callback reports. It then lets three seconds of delayed work run and composites the overlay over
 * the game view's colour.
 */
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.brinetia.hex.Hex
import com.brinetia.hex.R
import com.brinetia.hex.view.activity.HexActivity
import hexapi.HexApiServer
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The host's part: what the game does with HexActivity, against the Hex API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HexExample {
    @Test
    fun run() = HexApiServer().use { server ->
        System.setProperty("hex.api.url", server.url)
        // The URL property is set first, so it is already in place when the activity is built and
        // launched.
        val activity = Robolectric.buildActivity(HexActivity::class.java).setup().get()
        Hex.subscribeToEvents(object : Hex.OnEventCallback {
            override fun onEvent(event: String) = println("event: $event")
        })
        var result: Boolean? = null
        activity.launch(object : Hex.OnCompletionCallback {
            override fun onCompletion(isSuccess: Boolean) {
                result = isSuccess
            }
        })
        // Loops until onCompletion runs. Idling the main looper runs posted callbacks, and the
        // sleep gives other threads time. If the callback never fires, this never ends.
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        println("launch: $result")
        // Advances Robolectric's clock by three seconds so delayed main-thread work runs before
        // the frame is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val frame = activity.findViewById<ComposeView>(R.id.hex_layout).renderFrame()
        // The overlay is drawn over the game view, whose stand-in is a solid colour.
        val game = activity.findViewById<FrameLayout>(R.id.hex_unity_player).getChildAt(0)
        val surface = Surface.makeRasterN32Premul(frame.width, frame.height)
        surface.canvas.clear((game.background as ColorDrawable).color)
        surface.canvas.drawImage(frame, 0f, 0f)
        // encodeToData returns null if encoding fails, which the !! turns into an exception;
        // writeBytes needs target/ to exist already.
        val png = surface.makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes
        File("target/hex-overlay.png").writeBytes(png)
        println("frame: target/hex-overlay.png")
    }
}
