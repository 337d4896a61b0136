/*
 * Toggles a short's favorite state through the view model, then clears the animation trigger after
 * a brief pause.
 */
package com.lorlator.axik.feature.video

import androidx.compose.runtime.MutableState
import com.lorlator.axik.feature.video.viewModel.ShortDetailViewModel
import kotlinx.coroutines.delay

/**
 * Logic for toggling the favorite state
 */
internal suspend fun toggleFavorite(
    isFavorite: Boolean,
    viewModel: ShortDetailViewModel,
    animateTrigger: MutableState<Boolean>
) {
    if (isFavorite) viewModel.deleteFavorite() else viewModel.addFavorite()
    // Waits 300 ms, so the trigger keeps its value that long.
    delay(300)
    animateTrigger.value = false
}
