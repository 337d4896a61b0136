package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.media3.common.Player
import com.lorlator.axik.feature.video.model.VideoUrl

/**
 * Composable lambda that forwards its captured arguments to [videoPlayerLambda31].
 */
class VideoPlayerLambda31(
            val url: VideoUrl,
            val player: Player,
            val showControls: Boolean,
            val autoPlay: Boolean,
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
            val `$changed`: Int,
            val `$changed1`: Int,
            val `$changed2`: Int,
        ) : Function2<Any?, Any?, Any?> {  override fun invoke(p1: Any?, p2: Any?): Any? { return videoPlayerLambda31(url, player, showControls, autoPlay, positionMs, durationMs, isMuted, onBack, modifier, onFullscreen, onRetry, speed, isFullscreen, onSeek, onProgress, showAds, onAdComplete, `$changed`, `$changed1`, `$changed2`, p1 as Composer, p2 as Int,) } }
