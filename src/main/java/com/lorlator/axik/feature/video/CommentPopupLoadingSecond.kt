package com.lorlator.axik.feature.video

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

/**
 * Same body as CommentPopupLoadingFirst; both pass the "loading" style.
 */
@Composable
private fun LazyItemScope.CommentPopupLoadingSecond() {
    LoadingIndicator(state = "loading")
}
