/*
 * Forwards to the view model's addFavorite and suspends until it returns.
 */
package com.lorlator.axik.feature.video

import com.lorlator.axik.feature.video.viewModel.DetailViewModel

suspend fun addFavorite(viewModel: DetailViewModel) {
    viewModel.addFavorite()
}
