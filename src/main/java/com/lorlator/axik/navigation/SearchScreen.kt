/*
 * Turns the search view into a navigation destination. The navigation controller and auth and app
 * view models are captured once, and each invoke passes them on to Search.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.Search

class SearchScreen(private val navController: NavHostController,
                   private val authViewModel: AuthViewModel,
                   private val appViewModel: AppViewModel) {
    /**
     * Calling the instance with a scope and back stack entry renders Search during composition.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        Search(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }
}
