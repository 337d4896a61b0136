/*
 * A grid-item wrapper for the preview section. It emits nothing when previewDetail is null.
 * Otherwise it passes the detail, the preview URL read from State, the nav controller and the auth
 * view model to PreviewSection.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.model.VideoDetail

class PreviewSectionItem(private val previewDetail: VideoDetail?, private val navController: NavController, private val authViewModel: AuthViewModel, private val previewUrl: State<String>) {
    @Composable
    fun LazyGridItemScope.Content() {
        previewDetail?.let { PreviewSection(it, previewUrl.value, navController, authViewModel) }
    }
}
