/*
 * Gives animation lengths in milliseconds, e.g. duration(1) = 1000.
 */
package app.log

import app.time.secondsToMillis

object AnimationConstants {
    fun duration(seconds: Int): Long = secondsToMillis(seconds)
}
