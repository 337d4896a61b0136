/*
 * Turns the actor detail view into a navigation destination. The constructor captures the
 * navigation controller and auth view model once, and every call to invoke renders ActorDetail
 * with those same instances.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.actor.ActorDetail

class ActorDetailScreen(private val navController: NavHostController,
                        private val authViewModel: AuthViewModel){
    /**
     * Because invoke is a composable operator, a screen instance can be called like a function,
     * but only from a composition. Its two parameters take the form of a Navigation Compose
     * destination's content.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ActorDetail(
            navController = navController,
            authViewModel = authViewModel
        )
    }
}
