package app.player.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.brinetia.hex.R
import com.skydoves.landscapist.coil.CoilImage
import app.log.AnimationConstants
import app.ui.playbutton.BorderedCircle
import ui.lifecycle.OnLifecycleEvent

/**
 * @param url Defines the video to play.
 * @param modifier Modifier to be applied to the layout.
 * @param thumbnailUrl Defines the cover image to show before playing.
 * @param autoPlay Whether the video should start playing automatically.
 * @param muted Whether the video is muted on load.
 * @param loop Whether the video repeats.
 * @param onPlayingChange Called with the resulting playing state when the player is clicked.
 * @param onMuteChange Called with the muted state every time it is set.
 */
@Composable
fun VideoPlayer(
    url: String,
    modifier: Modifier = Modifier,
    thumbnailUrl: String? = null,
    autoPlay: Boolean = false,
    muted: Boolean = true,
    loop: Boolean = false,
    onPlayingChange: (Boolean) -> Unit = {},
    onMuteChange: (Boolean) -> Unit = {},
) {
    val context = LocalContext.current
    val isLoading = remember { mutableStateOf(true) }
    val isPlaying = remember { mutableStateOf(false) }
    val errorOccurred = remember { mutableStateOf(false) }
    val wasPlaying = remember { mutableStateOf(false) }

    // The player is built once and kept across recompositions, so later changes to autoPlay, muted
    // or loop do not reach it. Only url changes are picked up, by the effect below.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            if (autoPlay) playWhenReady = true
            if (muted) volume = 0f
            if (loop) repeatMode = Player.REPEAT_MODE_ONE
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            addListener(object : Player.Listener {
                override fun onIsLoadingChanged(loading: Boolean) {
                    isLoading.value = loading
                }

                override fun onIsPlayingChanged(playing: Boolean) {
                    isPlaying.value = playing
                }

                override fun onPlayerError(error: PlaybackException) {
                    errorOccurred.value = true
                }
            })
        }
    }

    // This also runs on first composition, so the item set above is set and prepared again.
    // Clearing the error flag lets the thumbnail hide once the new source plays.
    LaunchedEffect(url) {
        errorOccurred.value = false
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
    }

    // Returns the playing state that results from the request. When nothing changes, for example
    // play requested while still buffering, it returns the current state.
    val onPlayPause = { play: Boolean ->
        // start only when loaded and not already playing, pause only when playing. Loading ahead
        // goes on after the player is ready, so it is the buffering state that holds a start back.
        when {
            play && player.playbackState != Player.STATE_BUFFERING && !isPlaying.value -> {
                // if the video was ended, play from the start.
                if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                player.play()
                true
            }
            // pause() returns Unit, so let maps it to the resulting state, false.
            !play && isPlaying.value -> player.pause().let { false }
            else -> isPlaying.value
        }
    }
    // Saves the state before pausing, so resume restarts playback only if it was playing when the
    // screen paused.
    OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) {
        wasPlaying.value = isPlaying.value
        onPlayPause(false)
    }
    OnLifecycleEvent(Lifecycle.Event.ON_RESUME) { onPlayPause(wasPlaying.value) }
    // This runs on first composition and on every autoPlay change. Switching autoPlay to false
    // pauses a playing video.
    LaunchedEffect(autoPlay) {
        onPlayPause(autoPlay)
    }
    val onClick = {
        onPlayingChange(onPlayPause(!isPlaying.value))
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Box draws later children on top, so the thumbnail covers the video. Because && binds
        // tighter than ||, an error shows the thumbnail whatever the playing or loading state.
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    this.player = player
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                }
            },
            modifier = Modifier.clickable { onClick() }
        )
        DisposableEffect(Unit) {
            ExoPlayerReleaseEffect(player)
        }
        // render the thumbnail image on top of the AndroidView.
        ThumbnailImage(
            url = thumbnailUrl,
            visible = !isPlaying.value && isLoading.value || errorOccurred.value
        )
        if (!isPlaying.value) {
            // Render the play button on top of the thumbnail.
            BorderedCircle(modifier = Modifier.clickable { onClick() })
        }
        // render the mute button only when playing.
        if (isPlaying.value) {
            // MuteButton leaves composition whenever playback stops. Each time playback starts
            // again, its state restarts from the muted argument, and onMuteChange fires once more.
            MuteButton(player = player, muted = muted, onMuteChange = onMuteChange)
        }
    }
}

@Composable
fun BoxScope.MuteButton(
    player: ExoPlayer,
    muted: Boolean,
    onMuteChange: (Boolean) -> Unit = {}
) {
    // Seeded from the argument once. The effect below re-syncs it when the argument changes.
    val isMuted = remember { mutableStateOf(muted) }
    val icon = if (isMuted.value) R.drawable.ui_icon_volume_off else R.drawable.ui_icon_volume_on
    // Volume is only ever 0 or 1. Each call, including the first one from the effect, reports the
    // new state through onMuteChange.
    val muteControl = { mute: Boolean ->
        player.volume = if (mute) 0f else 1f
        isMuted.value = mute
        onMuteChange(mute)
    }
    LaunchedEffect(muted) {
        muteControl(muted)
    }
    Image(
        painter = painterResource(id = icon),
        modifier = Modifier
            .size(50.dp)
            .align(Alignment.BottomEnd)
            .padding(bottom = 10.dp, end = 10.dp)
            .clickable {
                muteControl(!isMuted.value)
            },
        contentDescription = if (isMuted.value) "Mute" else "Unmute",
    )
}

@Composable
fun ThumbnailImage(url: String?, visible: Boolean) {
    // With a null url nothing is shown, whatever visible says. Only hiding fades, for a duration
    // taken from AnimationConstants.
    AnimatedVisibility(
        visible = visible && url != null,
        exit = fadeOut(
            animationSpec = tween(
                AnimationConstants.duration(1).toInt()
            )
        )
    ) {
        CoilImage(
            imageModel = url,
            modifier = Modifier.fillMaxSize(),
        )
    }
}
