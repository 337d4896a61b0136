/*
 * A grid-item wrapper that hands BannerSection the current banner list read from State, the
 * screen's inner padding and the nav controller.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.lorlator.axik.core.data.model.Banner

class BannerSectionItem(private val innerPadding: PaddingValues, private val navController: NavController, private val bannerList: State<List<Banner>>) {
    @Composable
    fun LazyGridItemScope.Content() {
        BannerSection(bannerList.value, innerPadding, navController)
    }
}
