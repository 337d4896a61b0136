/*
 * Shows a full-width, clickable gift image whose height follows the drawable's width-to-height
 * ratio. Tapping it calls NavigationUtil.navigateTo with the "Gift" route and the auth view model.
 */
package com.lorlator.axik.feature.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil

class GiftBannerItem(private val navController: NavController, private val authViewModel: AuthViewModel) {
    @Composable
    fun LazyGridItemScope.Content() {
        val painter = painterResource(id = R.drawable.ic_home_gift)
        val modifier = with(Modifier.fillMaxWidth()) {
            val intrinsicSize = painter.intrinsicSize
            // If either intrinsic dimension is not above zero, including NaN from an unspecified
            // size, the fixed default ratio is used instead of dividing. Otherwise a 700 by 200
            // drawable gives 3.5.
            val aspectRatio = if (intrinsicSize.width > 0f && intrinsicSize.height > 0f) {
                intrinsicSize.width / intrinsicSize.height
            } else {
                3.5816326f // 默认比例
            }
            this.aspectRatio(aspectRatio)
        }
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier.clickable { NavigationUtil.navigateTo(navController, authViewModel, "Gift") },
            contentScale = ContentScale.FillBounds
        )
    }
}
