/*
 * Displays the wallet apply screen for a navigation entry, giving it the controller and
 * authentication view model captured at construction.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.ApplyScreen

class ApplyDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * Declared as an AnimatedContentScope extension, matching the signature every destination
     * class here uses.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ApplyScreen(navController, authViewModel)
    }
}
