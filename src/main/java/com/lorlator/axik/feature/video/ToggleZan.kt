/*
 * Deletes the zan when isZan is 1; otherwise, null detail included, adds one.
 */
package com.lorlator.axik.feature.video

import com.lorlator.axik.feature.video.viewModel.DetailViewModel

suspend fun toggleZan(viewModel: DetailViewModel) {
    if (viewModel.detail.value?.isZan == 1) {
        viewModel.deleteZan()
    } else {
        viewModel.addZan()
    }
}
