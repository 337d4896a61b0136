/*
 * Puts the shared loading indicator into a lazy grid cell.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.lorlator.axik.components.LoadingIndicator

@Composable
fun LazyGridItemScope.SearchLoadingItem() {
    LoadingIndicator(state = "loading")
}
