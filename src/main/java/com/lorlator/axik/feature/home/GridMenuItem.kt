/*
 * A grid-item wrapper that renders HomeGridMenu with every Menus enum entry, in declaration order,
 * plus the nav controller and auth view model.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.home.homeGridMenu.HomeGridMenu
import com.lorlator.axik.feature.home.homeGridMenu.Menus

class GridMenuItem(private val navController: NavController, private val authViewModel: AuthViewModel) {
    @Composable
    fun LazyGridItemScope.Content() {
        HomeGridMenu(navController, authViewModel, Menus.entries)
    }
}
