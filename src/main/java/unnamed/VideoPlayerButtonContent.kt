/*
 * Groups composable lambdas for a video player's controls: white icons for back and next-episode,
 * and text labels for openVip, cancelling and playing the next item now. The text slots take the
 * RowScope receiver that material3 Button content lambdas use, while the icon slots take no
 * receiver.
 */
package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import com.lorlator.axik.R

internal object VideoPlayerButtonContent {
    /**
     * The label comes from a string resource, so it follows the app's locale, unlike the fixed
     * Chinese labels below.
     */
    @Suppress("unused")
    val openVip: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.lijikaitong))
    }

    /**
     * back and adBack draw the same back icon but remain separate instances.
     */
    @Suppress("unused")
    val back: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }

    @Suppress("unused")
    val adBack: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }

    /**
     * Only nextEpisode sets an explicit 32dp size; the other icons keep Icon's default size.
     */
    @Suppress("unused")
    val nextEpisode: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.SkipNext,
            contentDescription = "下一集",
            modifier = Modifier.size(32.dp),
            tint = Color.White
        )
    }

    @Suppress("unused")
    val cancelNext: @Composable RowScope.() -> Unit = {
        Text(text = "取消", color = Color.White)
    }

    /**
     * No colour is set here, so the text takes the surrounding content colour, whereas cancelNext
     * forces white.
     */
    @Suppress("unused")
    val playNextNow: @Composable RowScope.() -> Unit = {
        Text(text = "立即播放")
    }
}
