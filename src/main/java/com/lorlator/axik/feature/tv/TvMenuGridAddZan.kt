/*
 * Suspending wrapper that only calls addZan on the given DetailViewModel.
 */
package com.lorlator.axik.feature.tv

import com.lorlator.axik.feature.tv.viewModel.DetailViewModel

suspend fun tvMenuGridAddZan(viewModel: DetailViewModel) {
    viewModel.addZan()
}
