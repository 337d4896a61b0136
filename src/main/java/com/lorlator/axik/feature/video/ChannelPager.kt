/*
 * Builds a channel's scrolling page: a blurred ad image as the background, an ad carousel, a
 * category grid and one video section per type, all fed from ChannelViewModel state flows. The
 * carousel and the background share one pager state. Each page change picks the matching ad image,
 * fades it in over the current one, then makes it the new current image. The page's scroll offset
 * is compared with a pixel threshold and reported through a callback. Taps become navigation
 * routes or model.updateData calls.
 */
package com.lorlator.axik.feature.video

import android.os.Build
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.localName
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.home.VideosListSection
import com.lorlator.axik.feature.video.viewModel.ChannelViewModel
import java.net.URLEncoder

/**
 * Shows the channel page. The model defaults to the screen-scoped viewModel(), and
 * updateScrolledOver100dp defaults to a no-op, so callers that don't track scrolling can leave it
 * out.
 */
@Composable
fun ChannelPager(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    innerPadding: PaddingValues,
    model: ChannelViewModel = viewModel(),
    updateScrolledOver100dp: (Boolean) -> Unit = {}
) {
    // Each collected flow recomposes the page when it emits; adList feeds both the carousel and
    // the background images.
    val adList by model.adList.collectAsState()
    val typeList by model.typeList.collectAsState()
    val updateSuccess by model.updateSuccess.collectAsState()

    val context = LocalContext.current
    // stringResource is a composable call, so it has to run here in composition rather than inside
    // the LaunchedEffect coroutine below.
    val successMessage = stringResource(R.string.update_success) // 在外部获取字符串

    // Keyed on the flag, so the effect restarts only when updateSuccess changes value.
    LaunchedEffect(updateSuccess) {
        if (updateSuccess) {
            Toast.makeText(
                /* context = */ context,
                /* text = */ successMessage, // 使用已获取的字符串
                /* duration = */ Toast.LENGTH_SHORT
            ).show()
            // Setting the flag back to false lets the next true value change the key and restart
            // the effect, so another toast appears; the restart on false shows nothing.
            model.updateSuccess.value = false
        }
    }

    // Create a very large page count for seemingly infinite scrolling
    val pagerState = rememberPagerState(pageCount = { Int.MAX_VALUE })

    // scrollState.value is in pixels, so the dp count is scaled by density; for example, a count
    // of 100 at density 3 gives a threshold of 300 px.
    val density = LocalDensity.current.density
    // 滚轮判断高度
    val scrollThreshold =
        Size.scrollHeight.count * density // You can adjust this value based on your needs

    // Scroll state of the page
    val scrollState = rememberScrollState()
    // rememberSaveable keeps the flag across configuration changes, but the collector below
    // overwrites it on each scroll emission anyway.
    var hasScrolledOver100dp by rememberSaveable { mutableStateOf(false) }

    // Detect scroll changes
    LaunchedEffect(scrollState) {
        // Initial check
        scrollState.animateScrollBy(0f)

        // Listen for changes
        snapshotFlow { scrollState.value }.collect { scrollValue ->
            hasScrolledOver100dp = scrollValue > scrollThreshold
            // snapshotFlow emits only distinct scroll values, and the callback runs for each of
            // them, not only when the flag flips. The effect is keyed on scrollState alone, so it
            // keeps the threshold and callback captured at first launch.
            updateScrolledOver100dp(hasScrolledOver100dp)
        }
    }

    // Background image transition state
    var currentBackgroundImage by remember { mutableStateOf(adList.firstOrNull()?.image ?: "") }
    // Holds the image that fades in over currentBackgroundImage while isAnimating is true.
    var nextBackgroundImage by remember { mutableStateOf("") }
    // Drives the crossfade: while true, the animation target is 0f and the second image is drawn.
    var isAnimating by remember { mutableStateOf(false) }

    // Update current background image when adList changes
    LaunchedEffect(adList) {
        // The remember initializer only sees adList at first composition, often while it is still
        // empty ("" then). This effect replaces that with the first ad once data arrives.
        if (adList.isNotEmpty()) {
            currentBackgroundImage = adList.first().image
        }
    }

    // Track page changes to update background images
    LaunchedEffect(pagerState.currentPage) {
        // With no ads, a page change leaves the background untouched.
        if (adList.isNotEmpty()) {
            // Maps the unbounded pager page onto the ad list, and the added size keeps the result
            // non-negative; for example, page 7 with 3 ads gives (7 % 3 + 3) % 3 = 1.
            val adIndex = (pagerState.currentPage % adList.size + adList.size) % adList.size
            nextBackgroundImage = adList[adIndex].image
            // If a page change lands mid-fade, only the next image is swapped; the running
            // animation continues toward 0f.
            isAnimating = true
        }
    }

    // Calculate animation progress
    val animationProgress by animateFloatAsState(
        targetValue = if (isAnimating) 0f else 1f,
        animationSpec = tween(durationMillis = 500),
        finishedListener = {
            if (isAnimating) {
                // Progress has reached 0f, so the next image is fully opaque and can become the
                // base layer. Clearing the flag sends the target back to 1f, but that return runs
                // with no overlay drawn, and its finish call does nothing because the flag is
                // false.
                currentBackgroundImage = nextBackgroundImage
                isAnimating = false
            }
        }
    )

    // Page modifier
    val parallaxModifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colorScheme.surface)
        .verticalScroll(scrollState)
        .imePadding()  // Add automatic padding for keyboard

    // The whole page scrolls vertically. imePadding comes after verticalScroll, so the keyboard
    // inset is added inside the scrolled content.
    Column(
        modifier = parallaxModifier
    ) {
        // Content column over the gradient
        Box {
            // Background blurred image with gradient overlay
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // RenderEffect blur exists only from Android 12 (API 31). On older devices no
                // background box is drawn, and the content column starts at the top. The 1 / 0.65
                // ratio makes the height 0.65 of the width: a 400 dp wide screen gets 260 dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f / .65f)
                        .clip(
                            RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomStart = 0.dp,
                                bottomEnd = 0.dp
                            )
                        ),
                    contentAlignment = Alignment.BottomCenter
                ) {
                    // Current background image
                    AsyncImage(
                        model = currentBackgroundImage,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f / .65f)
                            .graphicsLayer { renderEffect = BlurEffect(450f, 450f) },
                        contentScale = ContentScale.Crop
                    )

                    // Next background image during animation
                    if (isAnimating) {
                        // Drawn after the current image in the same Box, so it sits on top and
                        // covers it as its alpha rises.
                        AsyncImage(
                            model = nextBackgroundImage,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f / .65f)
                                .graphicsLayer {
                                    // Same blur radius as the base image, so the two layers match
                                    // during the crossfade.
                                    renderEffect = BlurEffect(radiusX = 450f, radiusY = 450f)
                                    // As animationProgress runs from 1f to 0f over 500 ms, alpha
                                    // goes from 0 to 1.
                                    alpha = 1f - animationProgress
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                    // Aligned to the bottom by the Box, this 100 dp strip fades from transparent
                    // to the surface colour so the image blends into the page.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .background(
                                Brush.verticalGradient(
                                    colors = listOf(
                                        Color.Transparent,
                                        MaterialTheme.colorScheme.surface,
                                    )
                                )
                            )
                    )
                }
            }
            // A sibling in the outer Box, so it overlays the background image; innerPadding is
            // applied on top of the 14 dp margins.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .padding(bottom = 14.dp)
                    .padding(innerPadding)
            ) {
                // 广告轮播
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(2f)
                        .clip(MaterialTheme.shapes.large)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh)
                ) {
                    // Passing the shared pagerState means each swipe changes currentPage, which
                    // triggers the background crossfade above.
                    WeSwiper(
                        options = adList,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(shape = MaterialTheme.shapes.large)
                            .aspectRatio(2f),
                        state = pagerState
                    ) { _, item ->
                        AsyncImage(
                            model = item.image,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.secondaryContainer)
                                .clickable {
                                    // Ads with no or blank href are not clickable targets and do
                                    // nothing.
                                    if (item.href.isNullOrBlank()) return@clickable

                                    // 处理广告跳转
                                    val targetRoute = when {
                                        // A short href is used as a video id: "12345" becomes
                                        // "VideoDetail/12345", or a short-video route in the
                                        // DuanJu channel. Longer values are URL-encoded for the
                                        // WebView route, so characters such as "/" become "%2F"
                                        // and don't split the route.
                                        item.href.length < 8 -> {
                                            val baseRoute = "VideoDetail/${item.href}"
                                            // The category id is read at tap time, so the route
                                            // follows the channel currently shown.
                                            if (model.cateId.value == Channel.DuanJu.id) "ShortVideoDetail/${item.href}"
                                            else baseRoute
                                        }

                                        else -> "WebView/${URLEncoder.encode(item.href, "UTF-8")}"
                                    }

                                    // 执行导航
                                    navController.navigate(targetRoute)
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                // 分级索引
                Spacer(Modifier.height(14.dp))
                // After the menu comes one VideosListSection per type. Refresh calls
                // model.updateData with the type id and its list position. "More" navigates to
                // VideoList/{cateId}/{typeId}.
                ChannelGridMenu(
                    navController,
                    model.cateList,
                    model.cateId.value
                )
                // 视频列表
                typeList.forEachIndexed { index, type ->
                    VideosListSection(
                        title = type.localName,
                        list = type.videos,
                        navController = navController,
                        authViewModel = authViewModel,
                        appViewModel = appViewModel,
                        onClickRefresh = { model.updateData(type.id, index) },
                        onClickMore = {
                            val route = "VideoList/${model.cateId.value}/${type.id}"
                            navController.navigate(route)
                        },
                    )
                }

            }
        }
    }
}
