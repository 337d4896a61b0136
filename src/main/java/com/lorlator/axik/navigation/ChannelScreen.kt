/*
 * Turns the Channel view into a navigation destination. Four dependencies are fixed at
 * construction: the navigation controller and the auth, app and theme view models. Each invoke
 * passes them on unchanged, so Channel's state lives in those objects and not in this class.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.Channel

import unnamed.ThemeViewModel

/**
 * Among these screens, this is the only one that also takes a ThemeViewModel. Whoever builds it
 * decides which theme instance Channel reads.
 */
class ChannelScreen(private val navController: NavHostController,
                    private val authViewModel: AuthViewModel,
                    private val appViewModel: AppViewModel,
                    private val themeViewModel: ThemeViewModel) {
    /**
     * Every recomposition that reaches this call renders Channel again with the same captured
     * instances.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        Channel(
            navController = navController,
            authViewModel = authViewModel,
            appViewModel = appViewModel,
            themeViewModel = themeViewModel
        )
    }
}
