/*
 * Turns the favorites list into a navigation destination. The navigation controller and auth and
 * app view models are captured at construction, and each invoke renders FavoriteList with exactly
 * those objects.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.favorite.FavoriteList

class FavoriteListScreen(private val navController: NavHostController,
                         private val authViewModel: AuthViewModel,
                         private val appViewModel: AppViewModel) {
    /**
     * As an operator invoke inside a composition, the instance stands in for a destination's
     * content.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        FavoriteList(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }
}
