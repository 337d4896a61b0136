/*
 * Needs only a NavHostController: invoking the instance with a scope and a back stack entry
 * composes RankList with that stored controller.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.gift.RankList

internal class AppNavRankListRoute(
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        RankList(navController = navController)
    }
}
