package com.lorlator.axik.feature.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

/**
 * The "noMore" style string is the only thing that sets this apart from the loading items.
 */
@Composable
private fun LazyItemScope.CommentPopupNoMoreItem() {
    LoadingIndicator(state = "noMore")
}
