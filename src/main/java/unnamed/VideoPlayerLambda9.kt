package unnamed

import androidx.compose.runtime.Composer
import com.lorlator.axik.feature.video.model.VideoUrl

/**
 * Composable lambda that forwards its captured arguments to [videoPlayerLambda9].
 */
class VideoPlayerLambda9(
            val title: String,
            val url: VideoUrl,
            val enabled2: Boolean,
            val onAction3: () -> Unit,
            val onAction4: () -> Unit,
            val onAction5: () -> Unit,
            val positionMs: Long,
            val onSeek7: (Long) -> Unit,
            val enabled8: Boolean,
            val onAction9: () -> Unit,
            val enabled10: Boolean,
            val onAction11: () -> Unit,
            val subtitle: String,
            val description: String,
            val enabled14: Boolean,
            val onAction15: () -> Unit,
            val enabled16: Boolean,
            val onAction17: () -> Unit,
            val enabled18: Boolean,
            val onAction19: () -> Unit,
            val enabled20: Boolean,
            val onAction21: (Any?, Any?) -> Any?,
            val `$changed22`: Int,
            val `$changed23`: Int,
            val `$changed24`: Int,
            val `$changed25`: Int,

        ) : Function2<Any?, Any?, Any?> {  override fun invoke(p1: Any?, p2: Any?): Any? { return videoPlayerLambda9(title, url, enabled2, onAction3, onAction4, onAction5, positionMs, onSeek7, enabled8, onAction9, enabled10, onAction11, subtitle, description, enabled14, onAction15, enabled16, onAction17, enabled18, onAction19, enabled20, onAction21, `$changed22`, `$changed23`, `$changed24`, `$changed25`, p1 as Composer, p2 as Int,) } }
