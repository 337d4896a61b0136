package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.media3.common.Player

/**
 * One page of the short-drama pager: plays [url] only while [isCurrentPlayingPage], resuming
 * from and keeping its position in [playerPositions], and calls [onVideoEnded] at the end.
 */
@Composable
fun ShortVideoPlayer(
    url: String,
    isCurrentPlayingPage: Boolean,
    playerPositions: MutableMap<String, Long>,
    onVideoEnded: () -> Unit,
) {
    val notAd = remember { mutableStateOf(false) }
    val noCallback = remember { mutableStateOf<() -> Unit>({}) }
    // The listener reports the end as progress 0: the next time this page starts from the top.
    val listened = rememberListenedPlayer(
        url, playerPositions[url] ?: 0L, notAd, noCallback, notAd, noCallback,
        rememberUpdatedState { _: Long ->
            playerPositions.remove(url)
            onVideoEnded()
        }
    )
    val exoPlayer = listened.player

    // An ended video is kept at 0, so a page that comes back does not end again at once.
    fun savePosition() {
        if (exoPlayer.playbackState == Player.STATE_ENDED) playerPositions.remove(url)
        else playerPositions[url] = exoPlayer.currentPosition
    }

    // Forgotten before the player is released, so the position is still there to keep.
    DisposableEffect(exoPlayer) {
        onDispose { savePosition() }
    }
    LaunchedEffect(exoPlayer, isCurrentPlayingPage) {
        if (isCurrentPlayingPage) {
            if (exoPlayer.playbackState == Player.STATE_ENDED) exoPlayer.seekTo(0L)
            exoPlayer.play()
        } else {
            exoPlayer.pause()
            savePosition()
        }
    }

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        PlayerSurface(exoPlayer, Modifier.fillMaxSize())
        if (listened.isBuffering.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
        }
    }
}
