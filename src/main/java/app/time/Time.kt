/*
 * Converts seconds to milliseconds; multiplying by 1000L widens to Long first, so the result can't
 * overflow Int.
 */
package app.time

fun secondsToMillis(seconds: Int): Long = seconds * 1000L

val Int.s: Long
    get() = secondsToMillis(this)
