/*
 * Keeps a NavHostController so the About screen can be drawn by calling this object like a
 * function with an animation scope and a back stack entry.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.views.mine.About

internal class AppNavAboutRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        About(navController = navController)
    }
}
