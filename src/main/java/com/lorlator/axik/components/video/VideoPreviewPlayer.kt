/*
 * Plays a silent, looping preview from a URL through ExoPlayer, drawn on a SurfaceView. The player
 * is tied to the URL and is released when it leaves composition.
 */
package com.lorlator.axik.components.video

import android.view.SurfaceView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/** A muted, looping, auto-playing preview clip without controls. */
@Composable
fun VideoPreviewPlayer(videoUrl: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on videoUrl, so a new URL builds a fresh player and the DisposableEffect below
    // releases the old one.
    val player = remember(videoUrl) {
        ExoPlayer.Builder(context).build().apply {
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ALL
            setMediaItem(MediaItem.fromUri(videoUrl))
            playWhenReady = true
            prepare()
        }
    }
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // update attaches the current player to the surface, so after a URL change the new player
    // takes it over.
    AndroidView(
        factory = { SurfaceView(it) },
        modifier = modifier,
        update = { player.setVideoSurfaceView(it) }
    )
}
