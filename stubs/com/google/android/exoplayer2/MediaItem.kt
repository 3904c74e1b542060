// Stand-in for ExoPlayer 2's MediaItem: just the uri it was made from.
package com.google.android.exoplayer2

class MediaItem private constructor(val uri: String) {
    companion object {
        @JvmStatic
        fun fromUri(uri: String) = MediaItem(uri)
    }
}
