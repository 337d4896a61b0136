/*
 * Route object for ChangePassword that stores its two dependencies.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.ChangePassword

internal class AppNavChangePasswordRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    /**
     * As an operator, invoke lets the caller write route(scope, entry) inside a composable block;
     * it forwards the stored controller and AuthViewModel by name.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        ChangePassword(
            navController = navController,
            authViewModel = authViewModel
        )
    }
}
