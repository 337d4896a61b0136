/*
 * Provides a composable video player: one VideoView is kept across recompositions, paused and
 * resumed with the host lifecycle, and stopped when the caller leaves composition.
 * rememberVideoPlayerState passes the view, the audio service, the source, the autoplay flag and a
 * composition coroutine scope to VideoPlayerStateImpl, while MediaPlayerLifecycle toggles playback
 * on that same view.
 */
package com.lorlator.axik.components.weUI.videoplayer

import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.widget.VideoView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun rememberVideoPlayerState(videoSource: Uri, autoPlay: Boolean = true): VideoPlayerState {
    val context = LocalContext.current
    // With no key, the same VideoView is kept for as long as this call stays in composition, so a
    // new videoSource reuses it instead of creating another view.
    val mediaPlayer = remember { VideoView(context) }
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    MediaPlayerLifecycle(mediaPlayer)

    val scope = rememberCoroutineScope()
    // Keyed on videoSource only, so a new URI builds a fresh state object, but a changed autoPlay
    // alone keeps the old one.
    val videoPlayerState = remember(videoSource) {
        VideoPlayerStateImpl(
            mediaPlayer,
            audioManager,
            videoSource,
            autoPlay,
            scope,
        )
    }

    // Keyed on Unit, so stopPlayback runs once, when this call leaves composition, and not when
    // the source changes.
    DisposableEffect(Unit) {
        onDispose {
            mediaPlayer.stopPlayback()
        }
    }

    return videoPlayerState
}

@Composable
private fun MediaPlayerLifecycle(mediaPlayer: VideoView) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // Track whether the video was playing when the app was backgrounded,
    // so we only resume if it was actually playing
    val wasPlayingOnPause = remember { mutableStateOf(false) }

    DisposableEffect(mediaPlayer) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Read before pausing, because after pause() isPlaying reads false and
                    // ON_RESUME would never restart playback.
                    wasPlayingOnPause.value = mediaPlayer.isPlaying
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.pause()
                    }
                }

                Lifecycle.Event.ON_RESUME -> {
                    if (wasPlayingOnPause.value) {
                        mediaPlayer.start()
                    }
                }

                else -> {}
            }
        }

        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
}
