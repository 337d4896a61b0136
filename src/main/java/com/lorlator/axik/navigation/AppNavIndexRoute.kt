/*
 * Renders Index with the NavHostController and AuthViewModel given to the constructor.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.gift.Index

internal class AppNavIndexRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    /**
     * Takes the animation scope and back stack entry that a Navigation Compose destination
     * provides, so the instance can be called directly where that destination's content is
     * declared.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Index(navController = navController, authViewModel = authViewModel)
    }
}
