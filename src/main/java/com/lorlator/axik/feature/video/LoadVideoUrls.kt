/*
 * Asks the view model for the URL list of the pager's current page index.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.pager.PagerState

import com.lorlator.axik.feature.video.viewModel.DetailViewModel

suspend fun loadVideoUrls(viewModel: DetailViewModel, pagerState: PagerState) {
    viewModel.getVideoUrlsList(pagerState.currentPage)
}
