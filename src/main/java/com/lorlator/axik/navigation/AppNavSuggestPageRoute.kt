/*
 * Carries all three shared dependencies, the navigation controller, AuthViewModel and
 * AppViewModel, and hands each to SuggestPage by name when invoke is composed.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.suggest.SuggestPage

internal class AppNavSuggestPageRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
    private val appViewModel: AppViewModel
) {
    /**
     * The operator form lets the caller invoke the instance directly with the destination's
     * animation scope and back stack entry.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        SuggestPage(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel,
        )
    }
}
