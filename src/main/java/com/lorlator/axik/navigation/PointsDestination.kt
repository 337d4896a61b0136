/*
 * Composes the points screen for a navigation entry, forwarding the navigation controller and
 * authentication view model stored by this destination.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.points.PointsScreen

class PointsDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * Can only be called where an AnimatedContentScope is the extension receiver.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        PointsScreen(navController, authViewModel)
    }
}
