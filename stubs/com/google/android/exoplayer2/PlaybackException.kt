// Stand-in for ExoPlayer 2's PlaybackException.
package com.google.android.exoplayer2

open class PlaybackException(message: String?, cause: Throwable? = null) : Exception(message, cause)
