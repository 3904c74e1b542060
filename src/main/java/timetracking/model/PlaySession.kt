package timetracking.model

import android.os.SystemClock

/**
 * Play time of one package from startTime until the session is cut by copying it.
 */
class PlaySession(val packageName: String) {
    /**
     * elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
     */
    var startTime: Long = SystemClock.elapsedRealtime()
    /**
     * Stays 0 until the session is copied, so an uncopied session's duration is negative.
     */
    var endTime: Long = 0L

    /**
     * Copies the session and cuts it now.
     */
    constructor(session: PlaySession) : this(session.packageName) {
        startTime = session.startTime
        endTime = SystemClock.elapsedRealtime()
    }

    val duration: Long
        get() = endTime - startTime
}
