package unnamed

import android.content.Intent
import android.net.Uri
import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.lorlator.axik.R
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.core.utils.clickableWithoutRipple
import com.lorlator.axik.feature.video.model.VideoUrl
import kotlinx.coroutines.delay

/** Speeds offered by the speed menu. */
private val speedOptions = listOf(0.75f, 1.0f, 1.25f, 1.5f, 2.0f)

/** Label of a playback speed: 1.0f gives "1.0x", 1.25f gives "1.25x". */
fun formatSpeed(speed: Float): String = "${speed}x"

/** The player's duration, or 0 while it is still unknown (C.TIME_UNSET). */
fun getSafeDuration(player: ExoPlayer): Long = player.duration.coerceAtLeast(0L)

/**
 * Where a seek to [targetMs] lands. A preview ([restrictProgressSeek]) may be rewound but not
 * skipped: the seek goes no further than the current [positionMs].
 */
fun previewSeekLimit(targetMs: Long, positionMs: Long, restrictProgressSeek: Boolean): Long =
    if (restrictProgressSeek) targetMs.coerceAtMost(positionMs) else targetMs

/** The picture of [player], letterboxed to the video's aspect ratio once it is known. */
@Composable
internal fun PlayerSurface(player: Player, modifier: Modifier = Modifier) {
    var aspect by remember { mutableFloatStateOf(0f) }
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                if (videoSize.height > 0) {
                    aspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                }
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    Box(modifier, contentAlignment = Alignment.Center) {
        AndroidView(
            factory = { SurfaceView(it) },
            modifier = if (aspect > 0f) Modifier.aspectRatio(aspect) else Modifier.fillMaxSize(),
            update = { player.setVideoSurfaceView(it) }
        )
    }
}

/** A player and the states its [VideoPlayerListener] keeps. */
internal class ListenedPlayer(val player: ExoPlayer) {
    val isPlaying = mutableStateOf(false)
    val isBuffering = mutableStateOf(false)
    val position = mutableStateOf(0L)
    val duration = mutableStateOf(0L)
}

/**
 * A player kept up to date by a [VideoPlayerListener] with the given end-of-playback callbacks
 * and released when the composable leaves. Each new [source] is loaded from [startMs]; a blank one
 * empties the player.
 */
@Composable
internal fun rememberListenedPlayer(
    source: String?,
    startMs: Long,
    isAdPlaying: State<Boolean>,
    onAdComplete: State<() -> Unit>,
    isPreview: State<Boolean>,
    onPreviewEnded: State<() -> Unit>,
    onEnded: State<(Long) -> Unit>,
): ListenedPlayer {
    val context = LocalContext.current
    val listened = remember { ListenedPlayer(ExoPlayer.Builder(context).build()) }
    DisposableEffect(listened) {
        val listener = with(listened) {
            VideoPlayerListener(
                isPlaying, player, isBuffering, position, duration,
                isAdPlaying, onAdComplete, isPreview, onPreviewEnded, onEnded
            )
        }
        listened.player.addListener(listener)
        onDispose { listened.player.release() }
    }
    LaunchedEffect(source) {
        if (source.isNullOrBlank()) {
            listened.player.clearMediaItems()
        } else {
            listened.player.setMediaItem(MediaItem.fromUri(source), startMs)
            listened.player.prepare()
        }
    }
    return listened
}

/** The player's black frame: 16:9 across the page, or the whole screen in fullscreen. */
internal fun Modifier.playerFrame(isFullscreen: Boolean): Modifier =
    then(if (isFullscreen) Modifier.fillMaxSize() else Modifier.fillMaxWidth().aspectRatio(16f / 9f))
        .background(Color.Black)

/** The notice on a VIP-only item, with the button that leads to the VIP purchase. */
@Composable
internal fun VipPrompt(onClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = stringResource(R.string.vip_only), color = Color.White)
        Button(onClick = onClick, content = VideoPlayerButtonContent.openVip)
    }
}

/**
 * Episode player of the video detail page. Plays the ad first while [isAdPlaying], then
 * [videoUrl] from [initialPositionMs], reporting the position to [onProgressUpdate] each second;
 * a preview ([restrictProgressSeek]) cannot be skipped and ends in [onPreviewFinished]; a
 * [isVipLocked] item shows the lock instead. While [isCasting] the local picture is hidden and
 * paused.
 */
@Composable
fun VideoPlayer(
    title: String,
    videoUrl: VideoUrl?,
    isFullscreen: Boolean,
    onToggleFullscreen: () -> Unit,
    onBack: () -> Unit,
    onHomeClick: () -> Unit,
    initialPositionMs: Long,
    onProgressUpdate: (Long) -> Unit,
    autoPlayNext: Boolean,
    onToggleAutoPlayNext: () -> Unit,
    isLastEpisode: Boolean,
    onNextVideo: () -> Unit,
    adVideoUrl: String?,
    adVideoOfficialUrl: String?,
    isAdPlaying: Boolean,
    onAdComplete: () -> Unit,
    isVipLocked: Boolean,
    onVipLockedClick: () -> Unit,
    restrictProgressSeek: Boolean,
    onPreviewFinished: () -> Unit,
    isCasting: Boolean,
    onProgressForCast: (Long, Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    var showControls by remember { mutableStateOf(true) }
    var showSpeedMenu by remember { mutableStateOf(false) }
    var speed by remember { mutableFloatStateOf(SharedPreferencesManager.getPlaybackSpeed()) }
    // Seconds left before the next episode starts on its own; 0 while no prompt is shown.
    var nextCountdown by remember { mutableIntStateOf(0) }

    // Without an ad video the episode plays at once.
    val playingAd = isAdPlaying && !adVideoUrl.isNullOrBlank()
    val source = when {
        playingAd -> adVideoUrl
        isVipLocked -> null
        else -> videoUrl?.url
    }
    // The listener reports a normal end as progress 0; that is also where the next episode is
    // offered.
    val listened = rememberListenedPlayer(
        source, if (playingAd) 0L else initialPositionMs,
        rememberUpdatedState(playingAd), rememberUpdatedState(onAdComplete),
        rememberUpdatedState(restrictProgressSeek), rememberUpdatedState(onPreviewFinished),
        rememberUpdatedState { position: Long ->
            onProgressUpdate(position)
            if (autoPlayNext && !isLastEpisode) nextCountdown = 5
        }
    )
    val exoPlayer = listened.player
    val currentPosition = listened.position
    val duration = listened.duration
    LaunchedEffect(source) { nextCountdown = 0 }
    LaunchedEffect(isCasting) { exoPlayer.playWhenReady = !isCasting }
    val seek: (Long) -> Unit = { target ->
        exoPlayer.seekTo(previewSeekLimit(target, currentPosition.value, restrictProgressSeek))
    }
    LaunchedEffect(nextCountdown) {
        if (nextCountdown > 0) {
            delay(1000)
            nextCountdown -= 1
            if (nextCountdown == 0) onNextVideo()
        }
    }

    Box(
        modifier = modifier
            .playerFrame(isFullscreen)
            .clickableWithoutRipple { showControls = !showControls }
    ) {
        if (isVipLocked && !playingAd) {
            VipPrompt(onClick = onVipLockedClick, modifier = Modifier.align(Alignment.Center))
            IconButton(onClick = onBack, content = VideoPlayerButtonContent.back)
            return@Box
        }
        if (isCasting) return@Box

        PlayerPictureLayer(
            url = VideoUrl(videoUrl?.name ?: "", source ?: ""),
            player = exoPlayer,
            showControls = showControls,
            isPlaying = listened.isPlaying.value,
            positionMs = currentPosition.value,
            durationMs = duration.value,
            isMuted = false,
            onBack = onBack,
            modifier = Modifier.fillMaxSize(),
            onFullscreen = onToggleFullscreen,
            onRetry = { exoPlayer.prepare() },
            speed = speed,
            isFullscreen = isFullscreen,
            onSeek = seek,
            onProgress = { position ->
                currentPosition.value = position
                duration.value = getSafeDuration(exoPlayer)
                if (!playingAd) {
                    onProgressUpdate(position)
                    onProgressForCast(position, duration.value)
                }
            },
            showAds = playingAd,
            onAdComplete = onAdComplete,
            changed = 0,
            changed1 = 0,
            changed2 = 0,
        ).invoke(currentComposer, 0)

        if (listened.isBuffering.value) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.White)
        }

        // The speed menu, drawn by the controls while it is open.
        val speedMenu: @Composable () -> Unit = {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .background(Color.Black.copy(alpha = 0.8f))
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.SpaceEvenly
            ) {
                Text(text = stringResource(R.string.playback_speed), color = Color.White)
                speedOptions.forEach { option ->
                    Box(
                        modifier = Modifier.clickable {
                            speed = option
                            SharedPreferencesManager.savePlaybackSpeed(option)
                            showSpeedMenu = false
                        }
                    ) {
                        SpeedLabelContent(option, option == speed).invoke(currentComposer, 0)
                    }
                }
            }
        }
        @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
        PlayerControlsLayer(
            title = title,
            url = videoUrl ?: VideoUrl(),
            visible = showControls && !playingAd,
            onBack = onBack,
            onHomeClick = onHomeClick,
            onSpeedClick = { showSpeedMenu = true },
            positionMs = currentPosition.value,
            onSeek = seek,
            autoPlayNext = autoPlayNext,
            onToggleAutoPlayNext = onToggleAutoPlayNext,
            hasNext = !isLastEpisode,
            onNext = onNextVideo,
            speedLabel = formatSpeed(speed),
            nextPrompt = "${nextCountdown}秒后播放下一集",
            showAdLink = playingAd && !adVideoOfficialUrl.isNullOrBlank(),
            onAdLinkClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(adVideoOfficialUrl)))
            },
            showNextPrompt = nextCountdown > 0,
            onCancelNext = { nextCountdown = 0 },
            canPlayNext = !isLastEpisode,
            onPlayNextNow = {
                nextCountdown = 0
                onNextVideo()
            },
            showSpeedMenu = showSpeedMenu,
            speedMenu = speedMenu as (Any?, Any?) -> Any?,
            changed = 0,
            changed1 = 0,
            changed2 = 0,
            changed3 = 0,
        ).invoke(currentComposer, 0)
    }
}
