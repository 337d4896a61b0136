package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R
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

/**
 * The controls around the picture. While [visible]: back, the title with the episode name of
 * [url], home, the speed button labelled [speedLabel], the auto-play-next switch and the
 * next-episode button (when [hasNext]). Besides: the ad's link ([showAdLink]), the prompt
 * before the next episode ([showNextPrompt], text [nextPrompt]) and the [speedMenu] while
 * [showSpeedMenu]. [positionMs] and [onSeek] are not drawn here: the seek bar is
 * [videoPlayerLambda31]'s.
 *
 * Called by [VideoPlayerLambda9] with its arguments; the `changed` flags it holds are not
 * needed here.
 */
@Suppress("UNUSED_PARAMETER")
fun videoPlayerLambda9(
    title: String,
    url: VideoUrl,
    visible: Boolean,
    onBack: () -> Unit,
    onHomeClick: () -> Unit,
    onSpeedClick: () -> Unit,
    positionMs: Long,
    onSeek: (Long) -> Unit,
    autoPlayNext: Boolean,
    onToggleAutoPlayNext: () -> Unit,
    hasNext: Boolean,
    onNext: () -> Unit,
    speedLabel: String,
    nextPrompt: String,
    showAdLink: Boolean,
    onAdLinkClick: () -> Unit,
    showNextPrompt: Boolean,
    onCancelNext: () -> Unit,
    canPlayNext: Boolean,
    onPlayNextNow: () -> Unit,
    showSpeedMenu: Boolean,
    speedMenu: (Any?, Any?) -> Any?,
    changed22: Int,
    changed23: Int,
    changed24: Int,
    changed25: Int,
    composer: Composer,
    flags: Int,
): Any? {
    val controls: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            if (visible) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack, content = ComposableSingletonsVideoPlayer.lambda2)
                    Text(
                        text = "$title ${url.name}".trim(),
                        color = Color.White,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onHomeClick) {
                        Icon(Icons.Default.Home, contentDescription = null, tint = Color.White)
                    }
                    TextButton(onClick = onSpeedClick) { Text(speedLabel, color = Color.White) }
                }
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "连播", color = Color.White)
                    Switch(checked = autoPlayNext, onCheckedChange = { onToggleAutoPlayNext() })
                    if (hasNext) {
                        IconButton(onClick = onNext, content = ComposableSingletonsVideoPlayer.lambda4)
                    }
                }
            }
            if (showAdLink) {
                TextButton(onClick = onAdLinkClick, modifier = Modifier.align(Alignment.TopEnd)) {
                    Text(stringResource(R.string.chakangengduo), color = Color.White)
                }
            }
            if (showNextPrompt && canPlayNext) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color.Black.copy(alpha = 0.6f))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(nextPrompt, color = Color.White)
                    TextButton(onClick = onCancelNext, content = ComposableSingletonsVideoPlayer.lambda5)
                    Button(onClick = onPlayNextNow, content = ComposableSingletonsVideoPlayer.lambda6)
                }
            }
            if (showSpeedMenu) {
                Box(modifier = Modifier.align(Alignment.CenterEnd)) { speedMenu(currentComposer, 0) }
            }
        }
    }
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    return (controls as (Composer, Int) -> Unit)(composer, flags)
}
