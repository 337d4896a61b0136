/*
 * Suspending wrapper that only calls addFavorite on the given DetailViewModel.
 */
package com.lorlator.axik.feature.tv

import com.lorlator.axik.feature.tv.viewModel.DetailViewModel

suspend fun tvMenuGridAddFavorite(viewModel: DetailViewModel) {
    viewModel.addFavorite()
}
