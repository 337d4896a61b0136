/*
 * Composes the SetDarkModel screen for a navigation entry, handing it the navigation controller
 * and the theme view model instead of the authentication one.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.profile.SetDarkModel
import unnamed.ThemeViewModel

class SetDarkModelDestination(
    private val navController: NavHostController,
    private val themeViewModel: ThemeViewModel
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SetDarkModel(navController, themeViewModel)
    }
}
