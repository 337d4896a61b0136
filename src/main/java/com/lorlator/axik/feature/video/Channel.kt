/*
 * Renders a channel screen whose data all comes from ChannelViewModel: the ad list, the type list,
 * the category name and an update flag are collected as Compose state. A single pager state ties
 * the ad carousel to a blurred header image that crossfades to the current ad whenever the page
 * changes. A single scroll state ties the scrolling body to the top bar, which turns from
 * transparent to a surface colour once scrolling passes a threshold. Below the carousel come a
 * category grid and one video section per type, each with refresh and more actions.
 */
package com.lorlator.axik.feature.video

import android.os.Build
import android.widget.Toast
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.runtime.saveable.rememberSaveable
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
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
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.core.utils.SetupStatusBarStyle
import com.lorlator.axik.feature.home.VideosListSection
import com.lorlator.axik.feature.video.viewModel.ChannelViewModel
import com.lorlator.axik.main.composables.Navigation
import com.lorlator.axik.main.composables.TabBar
import java.net.URLEncoder
import unnamed.ThemeViewModel

/**
 * The model defaults to the viewModel() instance scoped to the current owner, so all screens
 * sharing that owner see the same ChannelViewModel.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Channel(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    themeViewModel: ThemeViewModel,
    pullLoad: Boolean = false,
    model: ChannelViewModel = viewModel()
) {
    // Each collectAsState recomposes the screen whenever its flow emits a new value.
    val adList by model.adList.collectAsState()
    val typesList by model.typeList.collectAsState()
    val updateSuccess by model.updateSuccess.collectAsState()

    val context = LocalContext.current
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect block.
    val updateSuccessText = stringResource(R.string.update_success)

    // Toast
    LaunchedEffect(updateSuccess) {
        // The effect is keyed on the flag, so it runs once per change of value.
        if (updateSuccess) {
            Toast.makeText(context, updateSuccessText, Toast.LENGTH_SHORT).show()
            // Resetting to false matters: a StateFlow drops repeated equal values, so without it a
            // second successful update would neither emit nor restart this effect, and no toast
            // would appear.
            model.updateSuccess.value = false
        }
    }

    // An effectively endless page count lets the carousel keep swiping in one direction; the real
    // ad index is recovered by modulo below.
    val pagerState = rememberPagerState(pageCount = { Int.MAX_VALUE })
    val scrollState = rememberScrollState()
    val cateName by model.cateName.collectAsState()

    // Kept with rememberSaveable so the top bar state survives configuration changes; the
    // threshold comes from Size.scrollHeight.count rather than the number in the name.
    var hasScrolledOver100dp by rememberSaveable { mutableStateOf(false) }
    val density = LocalDensity.current.density
    // Converts the dp count to pixels, because scrollState.value is in pixels; a count of 100 at
    // density 2.75 gives 275 px.
    val scrollThreshold = Size.scrollHeight.count * density

    // snapshotFlow emits on every scroll position change, and the flag is true only when the
    // position is strictly above the threshold. The initial animateScrollBy(0f) moves the position
    // by zero pixels before collection starts.
    LaunchedEffect(scrollState) {
        scrollState.animateScrollBy(0f)
        snapshotFlow { scrollState.value }
            .collect { scrollValue ->
                hasScrolledOver100dp = scrollValue > scrollThreshold
            }
    }

    // The status bar style is only adjusted in light theme; in dark theme it is left as is.
    if (!themeViewModel.effectiveDarkTheme(context)) {
        SetupStatusBarStyle(hasScrolledOver100dp)
    }

    // 背景
    var currentBackgroundImage by remember { mutableStateOf(adList.firstOrNull()?.image ?: "") }
    // The image that fades in over the current one while isAnimating is true.
    var nextBackgroundImage by remember { mutableStateOf("") }
    var isAnimating by remember { mutableStateOf(false) }

    // At the time of remember the list may still be empty, so this sets the first ad image once a
    // non-empty list arrives, and resets to it on each new list.
    LaunchedEffect(adList) {
        if (adList.isNotEmpty()) {
            currentBackgroundImage = adList.first().image
        }
    }

    // Keyed on the current page, so each page change starts one crossfade; with no ads nothing
    // happens.
    LaunchedEffect(pagerState.currentPage) {
        if (adList.isNotEmpty()) {
            // Maps the page back into the list. For page 7 with 3 ads: (7 % 3 + 3) % 3 = 1. The
            // added size keeps the result non-negative if the remainder is negative.
            val realIndex = (pagerState.currentPage % adList.size + adList.size) % adList.size
            nextBackgroundImage = adList[realIndex].image
            isAnimating = true
        }
    }

    // While animating, the value runs from 1 to 0 over 500 ms. The finished listener then promotes
    // the next image to current and clears the flag, which sends the value back up to 1 with no
    // overlay shown.
    val animateFade = animateFloatAsState(
        targetValue = if (isAnimating) 0f else 1f,
        animationSpec = tween(durationMillis = 500)
    ) {
        // Guard needed because the listener also fires when the value returns to 1, when there is
        // nothing to swap.
        if (isAnimating) {
            currentBackgroundImage = nextBackgroundImage
            isAnimating = false
        }
    }

    Scaffold(
        topBar = {
            val backgroundColor by animateColorAsState(
                targetValue = if (hasScrolledOver100dp) MaterialTheme.colorScheme.surfaceContainer else Color.Transparent,
                animationSpec = tween(durationMillis = 600),
                label = "BackgroundColorAnimation"
            )
            val itemColor =
                if (hasScrolledOver100dp) MaterialTheme.colorScheme.onSurface else Color.White.copy(
                    alpha = 0.8f
                )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(backgroundColor)
                    .statusBarsPadding()
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Back pops one entry off the navigation stack.
                IconButton(
                    onClick = { navController.popBackStack() },
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .size(36.dp),
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.back),
                        tint = itemColor
                    )
                }

                // weight(1F) gives the title all the width between the two 36 dp buttons, so it
                // stays centred and ellipsizes when too long.
                Row(
                    modifier = Modifier
                        .weight(1F)
                        .padding(horizontal = 10.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // A null category name shows as an empty title.
                    Text(
                        text = cateName ?: "",
                        color = itemColor,
                        fontSize = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }

                // The search icon uses 0.6 alpha on top of itemColor, so it is dimmer than the
                // back arrow.
                IconButton(
                    onClick = { navController.navigate("Search") },
                    modifier = Modifier
                        .clip(RoundedCornerShape(50))
                        .size(36.dp),
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_search),
                        contentDescription = null,
                        modifier = Modifier.size(26.dp),
                        tint = itemColor.copy(alpha = 0.6f)
                    )
                }
            }
        },
        bottomBar = {
            TabBar(Navigation.entries, { index ->
                // Hand the selected tab over to the Home screen and return to it
                navController.getBackStackEntry("Home").savedStateHandle["tabIndex"] = index
                // Passing false keeps Home itself and removes everything above it.
                // getBackStackEntry throws if no Home entry is on the stack, so a tab click works
                // only when this screen sits above Home.
                navController.popBackStack("Home", false)
            }, "Home")
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .verticalScroll(scrollState)
                .imePadding(),
        ) {
            // The blurred header is built only on Android 12 (API 31) and above, where BlurEffect
            // is supported; on older versions the Box stays empty and the body starts at the
            // carousel.
            Box {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f / 1.3F)
                            .clip(RoundedCornerShape(bottomStart = 0.dp, bottomEnd = 0.dp)),
                        contentAlignment = Alignment.BottomCenter
                    ) {
                        AsyncImage(
                            model = currentBackgroundImage,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(2f / 1.3F)
                                .graphicsLayer {
                                    // A 450 px blur turns the ad into a soft colour wash rather
                                    // than a readable image.
                                    renderEffect = BlurEffect(
                                        radiusX = 450f,
                                        radiusY = 450f
                                    )
                                },
                            contentScale = ContentScale.Crop
                        )
                        // 淡入淡出动画效果
                        if (isAnimating) {
                            // The overlay alpha is 1 minus the fade value. As the fade goes from 1
                            // to 0, the next image goes from invisible to opaque; halfway, a value
                            // of 0.5 gives alpha 0.5.
                            AsyncImage(
                                model = nextBackgroundImage,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .aspectRatio(2f / 1.3F)
                                    .graphicsLayer {
                                        renderEffect = BlurEffect(radiusX = 450f, radiusY = 450f)
                                        alpha =
                                            1f - animateFade.value
                                    },
                                contentScale = ContentScale.Crop
                            )
                        }
                        // 遮罩
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(100.dp)
                                .background(
                                    brush = Brush.verticalGradient(
                                        colors = listOf(
                                            Color.Transparent,
                                            MaterialTheme.colorScheme.surface
                                        )
                                    )
                                )
                        )
                    }
                }
            }

            // Scaffold padding is applied only to this inner column, so the header above it is not
            // offset and sits behind the transparent top bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .padding(bottom = 14.dp)
                    .padding(paddingValues),
            ) {
                // aspectRatio(2f) makes the carousel half as tall as it is wide.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(2f)
                        .clip(MaterialTheme.shapes.large)
                        .background(MaterialTheme.colorScheme.surfaceContainerHigh),
                ) {
                    // Sharing pagerState with the background logic is what makes each swipe
                    // trigger the header crossfade.
                    WeSwiper(
                        adList,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(MaterialTheme.shapes.large)
                            .aspectRatio(2f),
                        state = pagerState,
                    ) { _, item ->
                        AsyncImage(
                            model = item.image,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .background(MaterialTheme.colorScheme.secondaryContainer)
                                .clickable {
                                    // Items with isApp equal to 1 open in-app detail screens;
                                    // every other value opens the href in a web view.
                                    if (item.isApp == 1) {
                                        val route = "VideoDetail/${item.href}"
                                        val cateId = model.cateId.value
                                        // The DuanJu channel uses the short video detail route
                                        // instead of the regular one.
                                        val targetRoute = if (
                                            cateId == Channel.DuanJu.id
                                        ) "ShortVideoDetail/${item.href}" else route
                                        NavigationUtil.navigateTo(
                                            navController,
                                            authViewModel,
                                            targetRoute
                                        )
                                    } else {
                                        // The href is URL-encoded so characters such as slashes do
                                        // not split it into extra route segments; for example "/"
                                        // becomes %2F and a space becomes "+".
                                        navController.navigate("WebView/${URLEncoder.encode(item.href, "UTF-8")}")
                                    }
                                },
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                Spacer(modifier = Modifier.height(14.dp))
                // The current category id is read once at composition here, not collected as
                // state.
                ChannelGridMenu(navController, model.cateList, model.cateId.value)
                // One section is shown per type. Refresh passes both the type id and its list
                // position to updateData, and More opens VideoList with the category id as read at
                // click time.
                typesList.forEachIndexed { index, type ->
                    VideosListSection(
                        title = type.localName,
                        list = type.videos,
                        navController = navController,
                        authViewModel = authViewModel,
                        appViewModel = appViewModel,
                        onClickRefresh = {
                            model.updateData(type.id, index)
                        },
                        onClickMore = {
                            navController.navigate("VideoList/${model.cateId.value}/${type.id}")
                        }
                    )
                }
            }
        }
    }
}
