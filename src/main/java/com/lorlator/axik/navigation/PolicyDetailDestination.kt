/*
 * Shows a policy detail screen picked by the "type" string argument of the back stack entry,
 * passing the navigation controller along with it.
 */
package com.lorlator.axik.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lorlator.axik.views.mine.PolicyDetail

class PolicyDetailDestination(
    private val navController: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Nothing is shown when the "type" argument is missing
        backStackEntry.arguments?.getString("type")?.let { type ->
            PolicyDetail(navController, type)
        }
    }
}
