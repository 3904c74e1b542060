package timetracking.model

/**
 * Play time of one package added up from its sessions, in milliseconds.
 */
class TimeSavings(val packageName: String) {
    var savedTime: Long = 0L

    /**
     * Whole seconds only: 1999 ms reads as 1.
     */
    var seconds: Long
        get() = savedTime / 1000
        set(value) {
            savedTime = value * 1000
        }

    /**
     * False once a negative duration from an uncut session was added.
     */
    val isValid: Boolean
        get() = savedTime >= 0

    fun addSession(session: PlaySession): TimeSavings {
        savedTime += session.duration
        return this
    }
}
