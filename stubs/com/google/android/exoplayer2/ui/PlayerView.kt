// Stand-in for ExoPlayer 2's PlayerView: a FrameLayout holding the player and its settings; it
// draws no video.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.widget.FrameLayout
import com.google.android.exoplayer2.Player

class PlayerView(context: Context) : FrameLayout(context) {
    var player: Player? = null
    var useController = true
    var resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    var showBufferingMode = SHOW_BUFFERING_NEVER
        private set

    fun setShowBuffering(mode: Int) { showBufferingMode = mode }

    companion object {
        const val SHOW_BUFFERING_NEVER = 0
        const val SHOW_BUFFERING_WHEN_PLAYING = 1
    }
}
