/*
 * Renders the banner list as a swiper grid item with 10 dp top padding. It reads adList.value, so
 * a State change recomposes it, and passes the string "VideoDetail" along with the nav controller
 * and auth view model.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.components.adSwiper.BannerSwiper
import com.lorlator.axik.core.data.model.Banner
import com.lorlator.axik.core.data.viewModel.AuthViewModel

class AdSwiperItem(private val navController: NavController, private val authViewModel: AuthViewModel, private val adList: State<List<Banner>>) {
    @Composable
    fun LazyGridItemScope.Content() {
        BannerSwiper(adList.value, "VideoDetail", navController, authViewModel, Modifier.padding(top = 10.dp))
    }
}
