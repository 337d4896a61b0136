/*
 * Wraps LoginPage so a caller can build the object once with the controller and AuthViewModel and
 * later draw the page by invoking it with a scope and a back stack entry.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.LoginPage

internal class AppNavLoginRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        LoginPage(navController = navController, authViewModel = authViewModel)
    }
}
