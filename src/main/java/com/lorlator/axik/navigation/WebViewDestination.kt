/*
 * Shows a web view screen for the "url" string argument of the back stack entry, together with the
 * navigation controller.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.feature.webView.WebViewScreen

class WebViewDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Nothing is shown when the "url" argument is missing
        backStackEntry.arguments?.getString("url")?.let { url ->
            WebViewScreen(navController, url)
        }
    }
}
