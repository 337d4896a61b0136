package com.lorlator.axik.feature.video

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

/**
 * This differs from ListLoadingItem only in its "noMore" style string.
 */
@Composable
private fun LazyGridItemScope.ListNoMoreItem() {
    LoadingIndicator(state = "noMore")
}
