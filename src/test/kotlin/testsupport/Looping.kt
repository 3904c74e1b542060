package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, in real time, until [condition] holds. */
fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        // Checked before each pass. On timeout this throws IllegalStateException with the message.
        check(System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives real time to work on other threads between looper passes.
        Thread.sleep(5)
    }
}
