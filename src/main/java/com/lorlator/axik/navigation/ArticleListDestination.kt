/*
 * Composes the article list screen for a back stack entry, supplying the navigation controller and
 * authentication view model passed to the constructor.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.article.ArticleList

class ArticleListDestination(
    private val navController: NavHostController,
    private val authViewModel: AuthViewModel
) {
    /**
     * Must be called from a composable context with an AnimatedContentScope receiver in scope.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ArticleList(navController, authViewModel)
    }
}
