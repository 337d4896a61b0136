/*
 * Shows the empty-state card with the given title and description as one lazy list item.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.AgentPagingListEmptyItem(
    emptyTitle: String,
    emptyDesc: String
) {
    AgentEmptyCard(title = emptyTitle, desc = emptyDesc)
}
