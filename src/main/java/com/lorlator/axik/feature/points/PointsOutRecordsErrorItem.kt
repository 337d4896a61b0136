/*
 * Shows an error-state loading indicator as a lazy list item; clicking it asks the paging items to
 * retry loading.
 */
package com.lorlator.axik.feature.points

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.feature.wallet.model.AccountModel

class PointsOutRecordsErrorItem (private val items: LazyPagingItems<AccountModel>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        LoadingIndicator(
            state = "error",
            onClick = { items.retry() }
        )
    }
}
