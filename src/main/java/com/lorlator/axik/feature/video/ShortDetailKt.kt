package com.lorlator.axik.feature.video

import androidx.compose.foundation.pager.PagerState

import com.lorlator.axik.feature.video.viewModel.ShortDetailViewModel

/**
 * Reads currentPage once, so only the page shown at call time is requested.
 */
private suspend fun shortVideoDetailLambda(
    viewModel: ShortDetailViewModel,
    pagerState: PagerState
) {
    viewModel.getVideoUrlsList(pagerState.currentPage)
}
