/*
 * Composes the cash-out records screen of the wallet feature, handing it the navigation controller
 * and authentication view model kept in this object.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.CashOutRecordsScreen

class CashOutRecordsDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * Keeps no state of its own; each call recomposes the screen with the same two dependencies.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        CashOutRecordsScreen(navController, authViewModel)
    }
}
