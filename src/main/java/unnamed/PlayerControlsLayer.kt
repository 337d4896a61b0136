/*
 * Draws the player's overlay: a top row and a side row while visible, plus an ad link, a
 * next-episode prompt and a speed menu, each with its own flag. PlayerControlsLayer stores every
 * argument and, when invoked with a composer and flags, passes them all to playerControlsLayer.
 * That function builds the controls as a composable lambda and calls it with the composer and
 * flags it was given, so it has to run during composition. The speed menu is another two-argument
 * function and is called the same way.
 */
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
 * Composable lambda that forwards its captured arguments to [playerControlsLayer].
 */
class PlayerControlsLayer(
            val title: String,
            val url: VideoUrl,
            val visible: Boolean,
            val onBack: () -> Unit,
            val onHomeClick: () -> Unit,
            val onSpeedClick: () -> Unit,
            val positionMs: Long,
            val onSeek: (Long) -> Unit,
            val autoPlayNext: Boolean,
            val onToggleAutoPlayNext: () -> Unit,
            val hasNext: Boolean,
            val onNext: () -> Unit,
            val speedLabel: String,
            val nextPrompt: String,
            val showAdLink: Boolean,
            val onAdLinkClick: () -> Unit,
            val showNextPrompt: Boolean,
            val onCancelNext: () -> Unit,
            val canPlayNext: Boolean,
            val onPlayNextNow: () -> Unit,
            val showSpeedMenu: Boolean,
            val speedMenu: (Any?, Any?) -> Any?,
            val changed: Int,
            val changed1: Int,
            val changed2: Int,
            val changed3: Int,

        ) : Function2<Any?, Any?, Any?> {  override fun invoke(composer: Any?, flags: Any?): Any? { return playerControlsLayer(title, url, visible, onBack, onHomeClick, onSpeedClick, positionMs, onSeek, autoPlayNext, onToggleAutoPlayNext, hasNext, onNext, speedLabel, nextPrompt, showAdLink, onAdLinkClick, showNextPrompt, onCancelNext, canPlayNext, onPlayNextNow, showSpeedMenu, speedMenu, changed, changed1, changed2, changed3, composer as Composer, flags as Int,) } }

/**
 * The controls around the picture. While [visible]: back, the title with the episode name of
 * [url], home, the speed button labelled [speedLabel], the auto-play-next switch and the
 * next-episode button (when [hasNext]). Besides: the ad's link ([showAdLink]), the prompt
 * before the next episode ([showNextPrompt], text [nextPrompt]) and the [speedMenu] while
 * [showSpeedMenu]. [positionMs] and [onSeek] are not drawn here: the seek bar is
 * [playerPictureLayer]'s.
 *
 * Called by [PlayerControlsLayer] with its arguments; the `changed` flags it holds are not
 * needed here.
 */
@Suppress("UNUSED_PARAMETER")
fun playerControlsLayer(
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
    changed: Int,
    changed1: Int,
    changed2: Int,
    changed3: Int,
    composer: Composer,
    flags: Int,
): Any? {
    // Everything sits in one full-size Box, so each row and prompt can be aligned to its edges or
    // centre on its own.
    val controls: @Composable () -> Unit = {
        Box(modifier = Modifier.fillMaxSize()) {
            // When not visible, the two rows are not composed at all; they are not merely hidden.
            if (visible) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onBack, content = VideoPlayerButtonContent.back)
                    Text(
                        text = "$title ${url.name}".trim(),
                        color = Color.White,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onHomeClick) {
                        Icon(Icons.Default.Home, contentDescription = null, tint = Color.White)
                    }
                    // The speed button only reports the click; whether the menu shows depends on
                    // showSpeedMenu from the caller.
                    TextButton(onClick = onSpeedClick) { Text(speedLabel, color = Color.White) }
                }
                // This row is aligned to the Box's centre end, so it stays at the middle of the
                // right side whatever the top row holds.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "连播", color = Color.White)
                    // The new checked value is dropped and onToggleAutoPlayNext is called instead,
                    // so the switch moves only when the caller changes autoPlayNext.
                    Switch(checked = autoPlayNext, onCheckedChange = { onToggleAutoPlayNext() })
                    if (hasNext) {
                        IconButton(onClick = onNext, content = VideoPlayerButtonContent.nextEpisode)
                    }
                }
            }
            // The ad link and the next prompt are outside the visible check, so they show even
            // when the controls are hidden.
            if (showAdLink) {
                TextButton(onClick = onAdLinkClick, modifier = Modifier.align(Alignment.TopEnd)) {
                    Text(stringResource(R.string.chakangengduo), color = Color.White)
                }
            }
            // Both flags are needed: with showNextPrompt true but canPlayNext false, nothing is
            // drawn, so cancel and play-now cannot be reached.
            if (showNextPrompt && canPlayNext) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .background(Color.Black.copy(alpha = 0.6f))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(nextPrompt, color = Color.White)
                    TextButton(onClick = onCancelNext, content = VideoPlayerButtonContent.cancelNext)
                    Button(onClick = onPlayNextNow, content = VideoPlayerButtonContent.playNextNow)
                }
            }
            if (showSpeedMenu) {
                // speedMenu is a plain function of (composer, flags); it receives the current
                // composer and 0 as its flags.
                Box(modifier = Modifier.align(Alignment.CenterEnd)) { speedMenu(currentComposer, 0) }
            }
        }
    }
    // The controls lambda runs at once with the caller's composer and flags, and its result is
    // returned.
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    return (controls as (Composer, Int) -> Unit)(composer, flags)
}
