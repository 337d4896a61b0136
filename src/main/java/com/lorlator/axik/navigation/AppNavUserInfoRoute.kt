/*
 * Holds the navigation controller and AuthViewModel and, when called as a composable through
 * invoke, renders UserInfo with both, so the screen receives the same view model instance the
 * caller passed in.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.UserInfo

internal class AppNavUserInfoRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        UserInfo(
            navController = navController,
            authViewModel = authViewModel
        )
    }
}
