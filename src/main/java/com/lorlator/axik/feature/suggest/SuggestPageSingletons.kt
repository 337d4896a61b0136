/*
 * Shared footer cells for a lazy grid: one shows LoadingIndicator in its loading state, the other
 * in its noMore state.
 */
package com.lorlator.axik.feature.suggest

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

val loadingItem: @Composable (LazyGridItemScope.() -> Unit) = {
    LoadingIndicator(
        state = "loading",
    )
}

val noMoreItem: @Composable (LazyGridItemScope.() -> Unit) = {
    LoadingIndicator(
        state = "noMore",
    )
}
