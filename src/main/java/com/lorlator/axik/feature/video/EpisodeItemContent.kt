/*
 * Draws one square, rounded episode cell in a lazy grid, turning the grid's local index into a
 * global video index through the shared group state. The cell matching the current video gets the
 * primary color and a playing icon, and other cells show a 1-based episode number. Tapping reports
 * the global index and then closes.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R

/** Renders a single episode cell in the episode selection popup. */
class EpisodeItemContent(
    private val currentEpisodeGroupIndex: MutableIntState,
    private val currentVideoIndex: Int,
    private val onSelectVideo: (Int) -> Unit,
    private val onClose: () -> Unit,
) {
    /**
     * As an operator extension on LazyGridItemScope, an instance can be called like a function, as
     * content(index), inside a grid item's lambda.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // Cells are paged in groups of 25, so index 3 in group 2 gives 3 + 2 * 25 = 53, shown as
        // "54".
        val videoIndex = index + (currentEpisodeGroupIndex.intValue * 25)
        Box(
            modifier =
                Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        if (currentVideoIndex == videoIndex) {
                            MaterialTheme.colorScheme.primary
                        } else {
                            MaterialTheme.colorScheme.surfaceContainer
                        },
                    )
                    .clickable {
                        // The choice is reported before onClose runs, so it is passed on before
                        // the popup is dismissed.
                        onSelectVideo(videoIndex)
                        onClose()
                    },
            contentAlignment = Alignment.Center,
        ) {
            // This is the same test as the background's, so the highlighted cell always shows the
            // icon instead of a number.
            if (currentVideoIndex == videoIndex) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_playing),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onPrimary,
                )
            } else {
                // Adds 1 so that video index 0 is labeled as episode 1.
                Text(
                    text = "${videoIndex + 1}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
