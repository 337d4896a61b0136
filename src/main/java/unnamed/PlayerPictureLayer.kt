/*
 * Draws the video surface for one player with the overlay on top, and keeps the player in step
 * with the given state. PlayerPictureLayer stores the arguments and forwards them, with a composer
 * and flags, to playerPictureLayer, which builds the layer as a composable lambda and runs it at
 * once. Effects keyed on the player listen for errors and report the position; one keyed on the
 * url clears the failed flag; one keyed on speed and mute applies them to the player.
 */
package unnamed

import android.text.format.DateUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fullscreen
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.common.PlaybackException
import androidx.compose.ui.Modifier
import androidx.media3.common.Player
import com.lorlator.axik.R
import com.lorlator.axik.feature.video.model.VideoUrl
import kotlinx.coroutines.delay

/**
 * Composable lambda that forwards its captured arguments to [playerPictureLayer].
 */
class PlayerPictureLayer(
            val url: VideoUrl,
            val player: Player,
            val showControls: Boolean,
            val isPlaying: Boolean,
            val positionMs: Long,
            val durationMs: Long,
            val isMuted: Boolean,
            val onBack: () -> Unit,
            val modifier: Modifier,
            val onFullscreen: () -> Unit,
            val onRetry: () -> Unit,
            val speed: Float,
            val isFullscreen: Boolean,
            val onSeek: (Long) -> Unit,
            val onProgress: (Long) -> Unit,
            val showAds: Boolean,
            val onAdComplete: () -> Unit,
            val changed: Int,
            val changed1: Int,
            val changed2: Int,
        ) : Function2<Any?, Any?, Any?> {  override fun invoke(composer: Any?, flags: Any?): Any? { return playerPictureLayer(url, player, showControls, isPlaying, positionMs, durationMs, isMuted, onBack, modifier, onFullscreen, onRetry, speed, isFullscreen, onSeek, onProgress, showAds, onAdComplete, changed, changed1, changed2, composer as Composer, flags as Int,) } }

/**
 * The picture of [url] and what lies on it: the position report to [onProgress] each second
 * while playing, a retry on a failed load (a failed ad counts as watched), and, while
 * [showControls], play/pause ([isPlaying] tells whether it plays), the seek bar and the
 * fullscreen button. During an ad ([showAds]) only a back button is shown.
 *
 * Called by [PlayerPictureLayer] with its arguments; the `changed` flags it holds are not
 * needed here.
 */
@Suppress("UNUSED_PARAMETER")
fun playerPictureLayer(
    url: VideoUrl,
    player: Player,
    showControls: Boolean,
    isPlaying: Boolean,
    positionMs: Long,
    durationMs: Long,
    isMuted: Boolean,
    onBack: () -> Unit,
    modifier: Modifier,
    onFullscreen: () -> Unit,
    onRetry: () -> Unit,
    speed: Float,
    isFullscreen: Boolean,
    onSeek: (Long) -> Unit,
    onProgress: (Long) -> Unit,
    showAds: Boolean,
    onAdComplete: () -> Unit,
    changed: Int,
    changed1: Int,
    changed2: Int,
    composer: Composer,
    flags: Int,
): Any? {
    val layer: @Composable () -> Unit = {
        val currentOnProgress by rememberUpdatedState(onProgress)
        var failed by remember { mutableStateOf(false) }
        DisposableEffect(player) {
            val listener = object : Player.Listener {
                override fun onPlayerError(error: PlaybackException) {
                    failed = true
                }
            }
            player.addListener(listener)
            // The listener is removed when the player changes or the layer leaves composition, so
            // an old listener does not keep writing this state.
            onDispose { player.removeListener(listener) }
        }
        LaunchedEffect(url) { failed = false }
        LaunchedEffect(player) {
            // The loop runs until the effect is cancelled, when the player changes or the layer
            // leaves composition; a paused player reports nothing.
            while (true) {
                delay(1000)
                if (player.isPlaying) currentOnProgress(player.currentPosition)
            }
        }
        LaunchedEffect(speed, isMuted) {
            // These are reapplied whenever speed or mute changes; volume is either 0 or full, so
            // no earlier level is kept.
            player.setPlaybackSpeed(speed)
            player.volume = if (isMuted) 0f else 1f
        }
        if (failed && showAds) {
            // Keyed on Unit, so onAdComplete fires once while this branch stays composed; if
            // failed turns false and then true again, the branch is re-entered and it fires again.
            LaunchedEffect(Unit) { onAdComplete() }
        }

        Box(modifier) {
            // With a blank url no surface is drawn, and only the overlay shows.
            if (url.url.isNotBlank()) PlayerSurface(player, Modifier.fillMaxSize())
            // The order matters. A failure outside an ad takes precedence; during an ad the back
            // button shows whether or not playback failed; the controls show only when neither
            // case applies.
            when {
                failed && !showAds -> Text(
                    text = stringResource(R.string.failed_retry),
                    color = Color.White,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .clickable {
                            // The flag is cleared before onRetry, so the retry text goes away at
                            // once; a new player error sets it again.
                            failed = false
                            onRetry()
                        }
                )

                showAds -> IconButton(onClick = onBack, content = VideoPlayerButtonContent.adBack)

                showControls -> {
                    IconButton(
                        onClick = { if (isPlaying) player.pause() else player.play() },
                        modifier = Modifier.align(Alignment.Center)
                    ) {
                        Icon(
                            imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = Color.White
                        )
                    }
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // formatElapsedTime takes seconds: 125000 ms becomes 125 s, shown as
                        // 02:05.
                        Text(DateUtils.formatElapsedTime(positionMs / 1000), color = Color.White)
                        Slider(
                            value = positionMs.coerceIn(0L, durationMs).toFloat(),
                            onValueChange = { onSeek(it.toLong()) },
                            valueRange = 0f..durationMs.coerceAtLeast(1L).toFloat(),
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 8.dp)
                        )
                        Text(DateUtils.formatElapsedTime(durationMs / 1000), color = Color.White)
                        IconButton(onClick = onFullscreen) {
                            Icon(
                                imageVector = if (isFullscreen) Icons.Default.FullscreenExit
                                else Icons.Default.Fullscreen,
                                contentDescription = null,
                                tint = Color.White
                            )
                        }
                    }
                }
            }
        }
    }
    // The layer lambda runs at once with the caller's composer and flags.
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    return (layer as (Composer, Int) -> Unit)(composer, flags)
}
