/*
 * Suspending wrapper that only calls addFavorite on the given DetailViewModel.
 */
package com.lorlator.axik.feature.tv

import com.lorlator.axik.feature.tv.viewModel.DetailViewModel

suspend fun tvDetailAddFavorite(viewModel: DetailViewModel) {
    viewModel.addFavorite()
}
