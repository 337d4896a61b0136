/*
 * Provides two lazy-grid item composables that both render LoadingIndicator and differ only in the
 * state string passed, "loading" or "noMore".
 */
package com.lorlator.axik.feature.tv

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

internal object TvListContents {
    @JvmField
    val loadingItem: @Composable() (LazyGridItemScope.() -> Unit) = {
        LoadingIndicator(state = "loading")
    }

    @JvmField
    val noMoreItem: @Composable() (LazyGridItemScope.() -> Unit) = {
        LoadingIndicator(state = "noMore")
    }
}
