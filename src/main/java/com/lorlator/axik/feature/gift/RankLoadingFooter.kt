package com.lorlator.axik.feature.gift

import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.feature.gift.viewModel.RankListViewModel

@Composable
internal fun RankLoadingFooter(viewModel: RankListViewModel) {
    // Branch order matters: loading beats error, error beats end of list. Otherwise nothing shows
    // while more pages remain.
    when {
        viewModel.loadingMore.value -> {
            LoadingIndicator(type = "loading")
        }
        viewModel.loadMoreError.value -> {
            LoadingIndicator(
                type = "error",
                onRetry = { viewModel.loadMore() }
            )
        }
        !viewModel.hasMore.value -> {
            LoadingIndicator(type = "noMore")
        }
    }
}
