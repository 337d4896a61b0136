/*
 * Route object for MySettings: the constructor captures the controller and AuthViewModel, and the
 * operator invoke forwards both by name each time it is composed.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.MySettings

/**
 * Both properties are private vals, so callers cannot read or replace them after construction.
 */
internal class AppNavSettingsRoute(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        MySettings(navController = navController, authViewModel = authViewModel)
    }
}
