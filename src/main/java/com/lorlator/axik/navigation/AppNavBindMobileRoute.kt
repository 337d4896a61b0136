/*
 * Captures the navigation controller and AuthViewModel once at construction; every composition of
 * invoke hands those same two instances to BindMobilePage, so the page works with the view model
 * the caller created.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.BindMobilePage

internal class AppNavBindMobileRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        BindMobilePage(navController = navController, authViewModel = authViewModel)
    }
}
