package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * Label of a playback speed option: white when selected, dimmed otherwise.
 */
class SpeedLabelContent(
                    private val speed: Float,
                    private val selected: Boolean,

                ) : Function2<Composer, Int, Unit> {
    /**
     * Selected option is full white, others the same white at 0.6 alpha, so only brightness marks
     * the current speed; text style follows the theme's bodyMedium.
     */
    private val content: @Composable () -> Unit = {
        Text(
            text = formatSpeed(speed),
            color = if (selected) Color.White else Color.White.copy(alpha = 0.6f),
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    // A composable lambda is invoked with the composer and the change flags.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, flags: Int) { (content as (Composer, Int) -> Unit)(composer, flags) } }
