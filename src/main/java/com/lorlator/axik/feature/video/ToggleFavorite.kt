/*
 * Deletes the favorite when isFavorite is 1; any other value, or a null detail, adds it.
 */
package com.lorlator.axik.feature.video

import com.lorlator.axik.feature.video.viewModel.DetailViewModel

suspend fun toggleFavorite(viewModel: DetailViewModel) {
    if (viewModel.detail.value?.isFavorite == 1) {
        viewModel.deleteFavorite()
    } else {
        viewModel.addFavorite()
    }
}
