/*
 * Compose disposable effect result that releases the given player when the effect leaves
 * composition.
 */
package app.player.compose

import androidx.compose.runtime.DisposableEffectResult
import com.google.android.exoplayer2.ExoPlayer

class ExoPlayerReleaseEffect(private val player: ExoPlayer) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
