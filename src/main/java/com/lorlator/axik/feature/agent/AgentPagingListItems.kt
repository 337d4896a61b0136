/*
 * Renders the paged item at the given index with the supplied row composable, and null slots
 * render nothing.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

@Composable
internal fun <T : Any> LazyItemScope.AgentPagingListItems(
    items: LazyPagingItems<T>,
    index: Int,
    row: @Composable (T) -> Unit
) {
    // Indexing LazyPagingItems also reports access to the pager, which can trigger loading further
    // pages.
    val item = items[index]
    // Placeholders are not rendered
    if (item != null) {
        row(item)
    }
}
