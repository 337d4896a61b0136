/*
 * Composes the MyApps screen for a navigation entry; unlike most destinations here, it needs only
 * the navigation controller.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.profile.MyApps

class MyAppsDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        MyApps(navController)
    }
}
