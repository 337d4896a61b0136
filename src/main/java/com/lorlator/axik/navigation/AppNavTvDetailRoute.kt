/*
 * Passes the stored NavHostController, AuthViewModel and AppViewModel to TvDetail whenever the
 * instance is invoked inside a composition.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.tv.TvDetail

/**
 * Takes the same three dependencies, in the same order, as the TvList route, so both can be built
 * from one set of shared instances.
 */
internal class AppNavTvDetailRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
    private val appViewModel: AppViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        TvDetail(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }
}
