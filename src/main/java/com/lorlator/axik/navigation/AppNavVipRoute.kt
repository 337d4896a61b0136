/*
 * Route wrapper whose invoke operator composes Vip with the NavHostController and AuthViewModel
 * stored at construction, so the caller supplies only the animation scope and back stack entry
 * when drawing it.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.Vip

internal class AppNavVipRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Vip(navController = navController, authViewModel = authViewModel)
    }
}
