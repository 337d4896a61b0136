/*
 * Forwards to the view model's deleteFavorite and suspends until it returns.
 */
package com.lorlator.axik.feature.video

import com.lorlator.axik.feature.video.viewModel.DetailViewModel

suspend fun deleteFavorite(viewModel: DetailViewModel) {
    viewModel.deleteFavorite()
}
