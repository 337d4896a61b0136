/*
 * Suspending wrapper that only calls deleteFavorite on the given DetailViewModel.
 */
package com.lorlator.axik.feature.tv

import com.lorlator.axik.feature.tv.viewModel.DetailViewModel

suspend fun tvDetailDeleteFavorite(viewModel: DetailViewModel) {
    viewModel.deleteFavorite()
}
