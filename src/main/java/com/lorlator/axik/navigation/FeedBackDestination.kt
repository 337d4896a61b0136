/*
 * Shows the feedback screen, passing the navigation controller, the authentication view model and
 * an optional video id read from the back stack entry's arguments.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.FeedBack

class FeedBackDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        FeedBack(
            navController,
            authViewModel,
            videoId = backStackEntry.arguments?.getString("videoId")
        )
    }
}
