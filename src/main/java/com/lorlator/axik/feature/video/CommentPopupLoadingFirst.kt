package com.lorlator.axik.feature.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

/**
 * Callable only inside a lazy list item, because it is declared on LazyItemScope.
 */
@Composable
private fun LazyItemScope.CommentPopupLoadingFirst() {
    LoadingIndicator(state = "loading")
}
