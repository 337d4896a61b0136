/*
 * Holds a NavHostController and an AppViewModel, rather than the AuthViewModel that most sibling
 * routes take, and passes both to Kefu whenever invoke is composed.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.feature.profile.Kefu

internal class AppNavKefuRoute(
    private val navController: NavHostController,
    private val appViewModel: AppViewModel,
) {
    /**
     * Each call composes Kefu again with the same stored instances.
     */
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        Kefu(
            navController = navController,
            appViewModel = appViewModel
        )
    }
}
