/*
 * Shows banners as a swipeable row of cropped images and sends a tap either to an in-app route or
 * to a web view. The pager state made here drives WeSwiper, which lays out one AsyncImage per
 * banner.
 */
package com.lorlator.axik.components.adSwiper

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.model.Banner
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import java.net.URLEncoder

@Composable
fun BannerSwiper(
    list: List<Banner>,
    route: String,
    navController: NavController,
    authViewModel: AuthViewModel,
    modifier: Modifier = Modifier
) {
    // Remembered ahead of the empty check, so the pager state is kept while the list is briefly
    // empty; Int.MAX_VALUE is the page count, whatever the list size.
    val state =
        rememberPagerState(pageCount = { Int.MAX_VALUE })

    // An empty list draws nothing at all.
    if(list.isEmpty()) return

    // Height is 1.5/4 of the width, so a 360-wide swiper is 135 tall.
    WeSwiper(
        options = list,
        modifier = modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.large)
            .aspectRatio(4f / 1.5f),
        state = state,
    ) { pageIndex, item ->
        AsyncImage(
            model = item.image,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .aspectRatio(4f / 1.5f)
                .clickable {
                    // Taps on a banner with no usable href are ignored.
                    if(!item.href.isNullOrBlank()){
                        // Short hrefs are in-app ids, longer ones are opened as web pages
                        if(item.href.length < 8){
                            // The href becomes the last route segment, so route "Promo" and href
                            // "7" give "Promo/7".
                            NavigationUtil.navigateTo(navController, authViewModel, "$route/${item.href}")
                        } else {
                            // The whole URL is percent-encoded so its slashes and colons do not
                            // split the WebView route.
                            navController.navigate("WebView/${URLEncoder.encode(item.href, "UTF-8")}")
                        }
                    }
                },
            contentScale = ContentScale.Crop,
        )
    }
}
