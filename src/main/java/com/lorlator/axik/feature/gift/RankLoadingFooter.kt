/*
 * Picks the list footer from view model flags, checked in order: loading beats error, and error
 * beats end-of-list. The error state retries via loadMore on click; otherwise nothing renders.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.feature.gift.viewModel.RankListViewModel

@Composable
internal fun RankLoadingFooter(viewModel: RankListViewModel) {
    when {
        viewModel.loadingMore.value -> {
            LoadingIndicator(state = "loading")
        }
        viewModel.loadMoreError.value -> {
            LoadingIndicator(
                state = "error",
                onClick = { viewModel.loadMore() }
            )
        }
        !viewModel.hasMore.value -> {
            LoadingIndicator(state = "noMore")
        }
    }
}
