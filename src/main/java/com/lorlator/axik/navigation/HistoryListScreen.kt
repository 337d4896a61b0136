/*
 * Turns the history list into a navigation destination. The navigation controller and auth and app
 * view models are set at construction, and each invoke forwards exactly those instances to
 * HistoryList.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.history.HistoryList

class HistoryListScreen(private val navController: NavHostController,
                        private val authViewModel: AuthViewModel,
                        private val appViewModel: AppViewModel) {
    /**
     * Runs only inside a composition, and its parameter pair takes the form of a destination's
     * content.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        HistoryList(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel
        )
    }

}
