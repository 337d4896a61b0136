/*
 * Shows the points-out records screen for a back stack entry, giving it the navigation controller
 * and authentication view model held as private fields.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.points.PointsOutRecordsScreen

class PointsOutRecordsDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * Both dependencies are fixed per instance, so every call composes against the same view
     * model.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        PointsOutRecordsScreen(navController, authViewModel)
    }
}
