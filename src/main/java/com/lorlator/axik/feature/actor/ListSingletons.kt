package com.lorlator.axik.feature.actor

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * loadingItem and noMoreItem take a LazyGridItemScope receiver so they fit grid item content directly.
 */
object ListSingletons {
    // Title text
    internal val title: @Composable () -> Unit = { ListTitle() }

    // Back arrow icon
    internal val backIcon: @Composable () -> Unit = { ListBackIcon() }

    // Grid item shown while more pages are loading
    internal val loadingItem: @Composable LazyGridItemScope.() -> Unit = { ListLoadingItem() }

    // Grid item shown when there is nothing more to load
    internal val noMoreItem: @Composable LazyGridItemScope.() -> Unit = { ListNoMoreItem() }
}
