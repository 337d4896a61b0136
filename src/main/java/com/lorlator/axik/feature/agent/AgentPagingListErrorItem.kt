/*
 * Shows the shared indicator in its error state as a list item, and its callback retries the
 * failed paging load.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems

import com.lorlator.axik.components.LoadingIndicator

@Composable
internal fun LazyItemScope.AgentPagingListErrorItem(items: LazyPagingItems<*>) {
    LoadingIndicator(state = "error") {
        items.retry()
    }
}
