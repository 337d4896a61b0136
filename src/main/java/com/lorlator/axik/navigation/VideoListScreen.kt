/*
 * Turns the video list into a navigation destination. The navigation controller and auth and app
 * view models are captured at construction, and each invoke renders VideoList with those
 * instances.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.VideoList

class VideoListScreen(private val navController: NavHostController,
                      private val authViewModel: AuthViewModel,
                      private val appViewModel: AppViewModel) {
    /**
     * Because this is a composable operator invoke, the screen object can be used directly
     * wherever destination content is expected in a composition.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        VideoList(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }
}
