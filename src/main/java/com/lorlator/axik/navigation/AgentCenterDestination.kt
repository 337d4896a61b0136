/*
 * Shows the agent center screen when its route is composed, forwarding the stored navigation
 * controller and authentication view model unchanged.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.agent.AgentCenterScreen

class AgentCenterDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * As an extension member, it can only be called where an AnimatedContentScope is the receiver.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        AgentCenterScreen(navController, authViewModel)
    }
}
