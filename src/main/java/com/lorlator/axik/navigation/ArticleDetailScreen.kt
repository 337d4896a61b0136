/*
 * Turns the article detail view into a navigation destination. The navigation controller and auth
 * view model are fixed when the class is constructed, and each invoke hands those same objects to
 * ArticleDetail.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.article.ArticleDetail

class ArticleDetailScreen(private val navController: NavHostController,
                          private val authViewModel: AuthViewModel){
    /**
     * Calling the instance directly, with the scope and back stack entry a destination receives,
     * runs this body during composition.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        ArticleDetail(
            navController = navController,
            authViewModel = authViewModel
        )
    }
}
