/*
 * Composes the SetLanguage screen for a back stack entry, passing the navigation controller and
 * the same kind of theme view model that SetDarkModelDestination uses.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.profile.SetLanguage
import unnamed.ThemeViewModel

class SetLanguageDestination(
    private val navController: NavHostController,
    private val themeViewModel: ThemeViewModel
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        SetLanguage(navController, themeViewModel)
    }
}
