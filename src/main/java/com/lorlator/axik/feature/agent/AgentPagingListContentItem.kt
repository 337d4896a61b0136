/*
 * Invokes the given composable unchanged as a lazy list item, adding nothing around it.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.AgentPagingListContentItem(
    content: @Composable () -> Unit
) {
    content()
}
