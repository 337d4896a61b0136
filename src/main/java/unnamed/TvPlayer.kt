/*
 * Plays a live TV stream in a black frame that is 16:9 or fullscreen, with an optional ad before
 * it. The code picks the ad or the stream as the source and passes it to rememberListenedPlayer,
 * which owns the ExoPlayer and keeps its playing, buffering, position and duration states. It then
 * draws one of two things: the VIP prompt, or PlayerPictureLayer with a buffering spinner. Over
 * either one sits the ad's link button during an ad, or otherwise a back-and-title row. Tapping
 * the frame shows or hides the controls.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.lorlator.axik.R
import com.lorlator.axik.core.utils.clickableWithoutRipple
import com.lorlator.axik.feature.video.model.VideoUrl

/**
 * Live TV player of the TV detail page: the ad ([adSource], link [adHref]) first while
 * [isAdPlaying], then the stream [url]. A VIP-only channel ([showAds]) comes with a blank [url]
 * and shows the VIP prompt ([onNavigateToVip]) instead.
 */
@Composable
fun TvPlayer(
    title: String,
    url: String,
    isFullscreen: Boolean,
    onFullscreenClick: () -> Unit,
    onBackClick: () -> Unit,
    adSource: String?,
    adHref: String?,
    isAdPlaying: Boolean,
    onAdComplete: () -> Unit,
    showAds: Boolean,
    onNavigateToVip: () -> Unit,
) {
    val context = LocalContext.current
    // Starts visible; the frame's tap flips it, and the flag both goes to the picture layer and
    // gates the back row.
    var showControls by remember { mutableStateOf(true) }

    // Without an ad video the stream plays at once.
    val playingAd = isAdPlaying && !adSource.isNullOrBlank()
    // Example: isAdPlaying is true but adSource is "", so playingAd is false and the stream url
    // plays at once.
    val source = if (playingAd) adSource else url
    // Starts at 0 for each source, because a live stream keeps no saved position. The preview flag
    // is a constant false and the end callback does nothing. The listener only reports ad
    // completion, and rememberUpdatedState lets it read the latest playingAd and onAdComplete.
    val listened = rememberListenedPlayer(
        source, 0L, rememberUpdatedState(playingAd), rememberUpdatedState(onAdComplete),
        remember { mutableStateOf(false) }, remember { mutableStateOf({}) },
        remember { mutableStateOf({ _: Long -> }) }
    )
    val exoPlayer = listened.player
    // Keyed on the remembered player, so this runs once. Later sources are only swapped in by
    // rememberListenedPlayer's effect, and playWhenReady stays set.
    LaunchedEffect(exoPlayer) { exoPlayer.play() }

    Box(
        modifier = Modifier
            .playerFrame(isFullscreen)
            .clickableWithoutRipple { showControls = !showControls }
    ) {
        // Only a blank source together with showAds gives the prompt; a blank url without showAds
        // reaches the picture layer with an empty URL.
        if (source.isNullOrBlank() && showAds) {
            VipPrompt(onClick = onNavigateToVip, modifier = Modifier.align(Alignment.Center))
        } else {
            // The layer returns a composable that is called here in place. Speed is fixed at 1 and
            // sound is on. onRetry prepares the current item again, and onProgress writes into the
            // listener's position state.
            PlayerPictureLayer(
                url = VideoUrl(title, source ?: ""),
                player = exoPlayer,
                showControls = showControls,
                isPlaying = listened.isPlaying.value,
                positionMs = listened.position.value,
                durationMs = listened.duration.value,
                isMuted = false,
                onBack = onBackClick,
                modifier = Modifier.fillMaxSize(),
                onFullscreen = onFullscreenClick,
                onRetry = { exoPlayer.prepare() },
                speed = 1f,
                isFullscreen = isFullscreen,
                onSeek = { target -> exoPlayer.seekTo(target) },
                onProgress = { position -> listened.position.value = position },
                showAds = playingAd,
                onAdComplete = onAdComplete,
                changed = 0,
                changed1 = 0,
                changed2 = 0,
            ).invoke(currentComposer, 0)
        }
        if (listened.isBuffering.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
        }
        // While an ad has a link, the link button takes the top-end corner and the back row is
        // hidden; ACTION_VIEW opens the link outside the app.
        if (playingAd && !adHref.isNullOrBlank()) {
            TextButton(
                onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adHref))) },
                modifier = Modifier.align(Alignment.TopEnd)
            ) {
                Text(stringResource(R.string.chakangengduo), color = Color.White)
            }
        } else if (showControls || source.isNullOrBlank()) {
            // Also shown when there is no source, so the VIP prompt screen keeps its back button.
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBackClick, content = TvPlayerButtonContent.back)
                Text(text = title, color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
