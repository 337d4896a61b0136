package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyGridItemScope.ShortVideoGridItem(
    index: Int,
    currentGroupIndex: MutableIntState,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    isXuanjiShow: MutableState<Boolean>
) {
    // Index across all groups; each group spans 25 items
    val actualIndex = currentGroupIndex.intValue * 25 + index

    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(
                if (pagerState.currentPage == actualIndex) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.surfaceContainer
            )
            .clickable {
                // scrollToPage suspends, so it is launched in the given scope rather than run in
                // the click handler.
                coroutineScope.launch {
                    // The panel is hidden only after scrollToPage returns, so it closes once the
                    // pager has jumped.
                    pagerState.scrollToPage(actualIndex)
                    isXuanjiShow.value = false
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The current page shows a playing icon in place of its number.
        if (pagerState.currentPage == actualIndex) {
            Icon(
                painter = painterResource(R.drawable.ic_playing),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            // Labels are 1-based: with currentGroupIndex 2 and index 3, actualIndex is 53 and the
            // cell reads 54.
            Text(
                text = (actualIndex + 1).toString(),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
