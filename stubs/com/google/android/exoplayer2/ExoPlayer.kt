// Stand-in for ExoPlayer 2's ExoPlayer: plays nothing; keeps the player state and tells the
// listeners of changes. Tests drive it with signalReady(), signalEnded() and signalError(), and
// reach the player a composable built through ExoPlayer.last.
package com.google.android.exoplayer2

import android.content.Context
import com.google.android.exoplayer2.Player.Companion.STATE_BUFFERING
import com.google.android.exoplayer2.Player.Companion.STATE_ENDED
import com.google.android.exoplayer2.Player.Companion.STATE_IDLE
import com.google.android.exoplayer2.Player.Companion.STATE_READY

class ExoPlayer private constructor() : Player {
    class Builder(context: Context) {
        /**
         * A Builder here can build again, while ExoPlayer's Builder throws on a second build().
         */
        fun build() = ExoPlayer().also { last = it }
    }

    companion object {
        var last: ExoPlayer? = null
    }

    val listeners = mutableListOf<Player.Listener>()
    var mediaItem: MediaItem? = null
        private set
    var volume = 1f
    var repeatMode = Player.REPEAT_MODE_OFF
    var released = false
        private set
    // Loading starts with buffering and, as a stream loads ahead, goes on while ready; it stops when
    // the player is idle or ended.
    var playbackState = STATE_IDLE
        private set(value) { field = value; isLoading = value == STATE_BUFFERING || (value == STATE_READY && isLoading); update() }
    var playWhenReady = false
        set(value) { field = value; update() }
    var isLoading = false
        private set(value) { if (value != field) { field = value; listeners.toList().forEach { it.onIsLoadingChanged(value) } } }
    var isPlaying = false
        private set

    private fun update() {
        val playing = playWhenReady && playbackState == STATE_READY
        if (playing != isPlaying) { isPlaying = playing; listeners.toList().forEach { it.onIsPlayingChanged(playing) } }
    }

    fun addListener(listener: Player.Listener) { listeners += listener }
    fun setMediaItem(item: MediaItem) { mediaItem = item; playbackState = STATE_IDLE }
    fun prepare() { if (playbackState == STATE_IDLE && mediaItem != null) playbackState = STATE_BUFFERING }
    fun play() { playWhenReady = true }
    fun pause() { playWhenReady = false }
    fun seekTo(positionMs: Long) { if (playbackState == STATE_ENDED) playbackState = STATE_READY }
    fun release() { released = true; playbackState = STATE_IDLE; listeners.clear() }

    /** The media has loaded and can play. */
    fun signalReady() { playbackState = STATE_READY }
    /** Playback reached the end of the media; with REPEAT_MODE_ONE it starts over instead. */
    fun signalEnded() { if (repeatMode != Player.REPEAT_MODE_ONE) playbackState = STATE_ENDED }
    /** Playback failed: back to idle, and the listeners get the error. */
    fun signalError(error: PlaybackException = PlaybackException("Playback failed")) {
        playbackState = STATE_IDLE
        listeners.toList().forEach { it.onPlayerError(error) }
    }
}
