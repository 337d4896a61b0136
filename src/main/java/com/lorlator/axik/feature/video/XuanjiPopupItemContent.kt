/*
 * Draws one range chip in the episode popup, where each index stands for a group of 25 episodes.
 * Tapping a chip writes its index into the shared group state, and the chip whose index matches
 * that state gets a surfaceContainer background and primary text.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.min

// 选集弹出层的分组项：点击切换当前分组并高亮，显示形如"1—25"的集数范围（"1—25"/"26—50"...）
class XuanjiPopupItemContent(
    private val currentEpisodeGroupIndex: MutableIntState,
    private val vidsSize: Int
) {
/**
 * Draws the chip for the group at the given index.
 */
@Composable
operator fun LazyItemScope.invoke(index: Int) {
    // Index 2, for example, starts at 2 * 25 + 1 = 51.
    val start = index * 25 + 1
    // Keyed on the index and the state object, so the click lambda is made again only when either
    // of these changes.
    val onItemClick = remember(index, currentEpisodeGroupIndex) {
        { currentEpisodeGroupIndex.intValue = index }
    }
    // clip comes before clickable and background, so both the ripple and the highlight keep the
    // rounded corners.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onItemClick)
            .background(
                if (currentEpisodeGroupIndex.intValue == index) MaterialTheme.colorScheme.surfaceContainer
                else Color.Transparent
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The end is capped at vidsSize; with 60 videos, index 2 shows 51—60 rather than 51—75.
        Text(
            text = "${start}—${min(start + 24, vidsSize)}",
            color = if (currentEpisodeGroupIndex.intValue == index) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
}
