/*
 * Composes TvList with the controller and both view models captured at construction, so the list
 * shares its AuthViewModel and AppViewModel instances with any other routes the caller builds from
 * them.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.tv.TvList

internal class AppNavTvListRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
    private val appViewModel: AppViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        TvList(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }
}
