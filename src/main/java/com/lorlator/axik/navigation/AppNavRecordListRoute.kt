/*
 * Stores just the navigation controller and, on each invoke, composes RecordList with it; no view
 * model is involved in this route.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.gift.RecordList

internal class AppNavRecordListRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        RecordList(navController = navController)
    }
}
