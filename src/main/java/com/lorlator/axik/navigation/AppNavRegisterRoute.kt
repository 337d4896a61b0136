/*
 * Draws RegisterPage, which lives in the views.mine.components package, passing it the
 * NavHostController and AuthViewModel supplied when this route object was created.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.views.mine.components.RegisterPage

internal class AppNavRegisterRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    /**
     * Invoke is a composable function, so it must be called from within a composition.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        RegisterPage(navController = navController, authViewModel = authViewModel)
    }
}
