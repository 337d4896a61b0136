/*
 * Holds a white back-arrow icon with the "返回" content description as a composable lambda, ready to
 * be passed wherever slot content is expected.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object TvPlayerButtonContent {
    @Suppress("unused")
    val back: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }
}
