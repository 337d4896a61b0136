/*
 * Builds the home screen as a single lazy grid in which every row spans all columns, so the grid
 * scrolls like one vertical list. Home collects HomeViewModel flows as Compose state, so each new
 * value recomposes the grid: the banner, menu and gift rows always appear, the ad, preview and
 * actor rows appear only when their data is present, and one row is added per channel. The grid's
 * scroll position is reported to the caller as a boolean. A success flag in the view model
 * triggers one toast and is then cleared. The section helpers below share a title bar, "more" and
 * refresh buttons, and fill short rows with weighted spacers so items keep equal widths; taps go
 * through NavigationUtil or straight to the NavController with routes such as "VideoDetail/{id}".
 */
package com.lorlator.axik.feature.home

import android.os.Build
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.KeyboardArrowRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.adSwiper.AdSwiper
import com.lorlator.axik.components.video.VideoPreviewPlayer
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Column
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.Banner
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.actor.ActorItem
import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.actor.model.localName
import com.lorlator.axik.feature.home.viewModel.HomeViewModel
import com.lorlator.axik.feature.video.VideoItem
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.model.localTypeName
import java.net.URLEncoder

@Composable
fun Home(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    values: PaddingValues = PaddingValues(),
    updateScrolledOver100dp: (Boolean) -> Unit = {},
    toTabBar: (Int) -> Unit = {},
    model: HomeViewModel = viewModel()
) {
    // One grid state is created here and shared by the grid and the scroll-watching effect below,
    // so the effect observes the same scroll position the grid uses.
    val homeLazyGridState = rememberLazyGridState()
    val items = model.items.collectAsLazyPagingItems()
    val context = LocalContext.current
    // Each collectAsState call turns a view-model flow into state that is read during composition.
    // A new value therefore recomposes Home and can add or remove the conditional rows below.
    val channels by model.channels.collectAsState()
    val actor by model.actor.collectAsState()
    val bannerList by model.bannerList.collectAsState()
    val preview by model.preview.collectAsState()
    val previewUrl by model.previewUrl.collectAsState()
    val adList by model.adList.collectAsState()
    val updateSuccess by model.updateSuccess.collectAsState()

    // 使用 stringResource 在 Composable 上下文中获取字符串资源
    val updateSuccessText = stringResource(R.string.update_success)
    // Resolved here because it becomes the title handed to ActorSectionItem.
    val mingxingText = stringResource(R.string.mingxing)

    // The effect is keyed on updateSuccess, so it restarts whenever the flag changes. When the
    // flag is true it shows one short toast and writes false back to the view model. That write
    // restarts the effect once more, but the false branch does nothing.
    LaunchedEffect(updateSuccess) {
        if (updateSuccess) {
            Toast.makeText(
                context,
                updateSuccessText,
                Toast.LENGTH_SHORT
            ).show()
            // Clearing the flag lets the next success show a toast. If the flag stayed true,
            // another true value would not change the effect key and no toast would appear.
            model.updateSuccess.value = false
        }
    }

    // The threshold is 10dp in pixels, truncated to an Int. For example, at density 2.75 the value
    // is 27.5px, which becomes 27.
    val threshold = with(LocalDensity.current) { 10.dp.toPx() }.toInt()
    // snapshotFlow re-reads the first visible index and its offset whenever either changes. The
    // callback receives true once the first row has scrolled away, or has scrolled past the
    // threshold. For example, index 0 with offset 30 against a threshold of 27 gives true, while
    // index 0 with offset 20 gives false. Because the effect is keyed on the grid state,
    // collection runs for as long as that state exists.
    LaunchedEffect(homeLazyGridState) {
        snapshotFlow {
            homeLazyGridState.firstVisibleItemIndex to
                    homeLazyGridState.firstVisibleItemScrollOffset
        }
            .collect { (index, offset) ->
                updateScrolledOver100dp(index > 0 || offset > threshold)
            }
    }
    // Every item below spans Column.HomeGrid.count columns, so only one item sits on each line.
    // The 14dp side padding and the spacing value still shape the layout.
    LazyVerticalGrid(
        columns = GridCells.Fixed(Column.HomeGrid.count),
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 14.dp),
        state = homeLazyGridState,
        horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp),
    ) {
        // The fixed sections use stable string keys, so their state stays attached to them when
        // the optional rows around them appear or disappear. One example is the banner's pager
        // position.
        item(
            key = "banner",
            span = { GridItemSpan(Column.HomeGrid.count) }) {
            BannerSection(bannerList, values, navController)
        }
        item(
            key = "menu",
            span = { GridItemSpan(Column.HomeGrid.count) }) { with(GridMenuItem(navController, authViewModel)) { Content() } }
        item(
            key = "gift",
            span = { GridItemSpan(Column.HomeGrid.count) }) { with(GiftBannerItem(navController, authViewModel)) { Content() } }
        // The ad row exists only while adList has entries. rememberUpdatedState gives AdSwiperItem
        // a State object that always holds the latest list.
        if (adList.isNotEmpty()) {
            item(
                key = "ad",
                span = { GridItemSpan(Column.HomeGrid.count) }) {
                with(AdSwiperItem(
                    navController,
                    authViewModel,
                    rememberUpdatedState(adList)
                )) { Content() }
            }
        }
        // preview is nullable, and this row is added only once the view model holds a VideoDetail.
        preview?.let { preview ->
            item(
                key = "preview",
                span = { GridItemSpan(Column.HomeGrid.count) }) {
                PreviewSection(
                    preview,
                    previewUrl,
                    navController,
                    authViewModel
                )
            }
        }
        // Channel rows have no key, so the lazy grid tells them apart by position. Each row
        // creates a VideoChannelItem with the whole channel list, wrapped by rememberUpdatedState,
        // and passes in its own index.
        items(
            channels.size,
            span = { GridItemSpan(Column.HomeGrid.count) }) { index ->
            with(VideoChannelItem(
                navController,
                authViewModel,
                appViewModel,
                rememberUpdatedState(channels),
                model,
                toTabBar
            )) { Content(index) }
        }

        // The actor section is added only when the actor list has entries. It receives the list as
        // an updated State, like the ad row does.
        if (actor.isNotEmpty()) {
            item(
                key = "actor",
                span = { GridItemSpan(Column.HomeGrid.count) }) {
                with(ActorSectionItem(
                    mingxingText,
                    navController,
                    authViewModel,
                    rememberUpdatedState(actor),
                    model
                )) { Content() }
            }
        }

    }
}

/**
 * Shows a banner carousel that can be paged without end. On Android 12 and later it also draws a
 * heavily blurred copy of the current banner behind it, which cross-fades to the new banner when
 * the page changes. A tap on a banner opens either a video route or a web route, chosen from its
 * href.
 */
@Composable
internal fun BannerSection(
    bannerList: List<Banner>,
    innerPadding: PaddingValues,
    navController: NavController
) {
    // With a page count of Int.MAX_VALUE the pager never runs out of pages. The page number is
    // mapped back onto the list by modulo in the effect below.
    val bannerPagerState =
        rememberPagerState(
            pageCount = { Int.MAX_VALUE }
        )

    // 添加背景图片状态管理
    var currentBackgroundImage by remember { mutableStateOf(bannerList.firstOrNull()?.image ?: "") }
    // currentBackgroundImage holds the image drawn as the base layer. nextBackgroundImage holds
    // the incoming image while a fade runs. isAnimating decides whether that second layer is
    // composed at all. These values are remembered without a key, so the first-banner value is
    // read only on the first composition.
    var nextBackgroundImage by remember { mutableStateOf("") }
    var isAnimating by remember { mutableStateOf(false) }

    // 监听bannerList变化，立即初始化背景图片
    LaunchedEffect(bannerList) {
        // This sets the base image directly, with no fade, whenever a non-empty list arrives. It
        // covers the case where the list was still empty when the state above was first
        // remembered.
        if (bannerList.isNotEmpty()) {
            currentBackgroundImage = bannerList.first().image
        }
    }

    // 监听当前页面变化，同步背景图片
    LaunchedEffect(bannerPagerState.currentPage) {
        // The double modulo keeps the index between 0 and size-1. For example, page 7 with 3
        // banners gives 7 % 3 = 1, then (1 + 3) % 3 = 1. With an empty list, nothing is done,
        // which avoids a division by zero.
        if (bannerList.isNotEmpty()) {
            val currentIndex =
                (bannerPagerState.currentPage % bannerList.size + bannerList.size) % bannerList.size
            nextBackgroundImage = bannerList[currentIndex].image
            // Setting this flag moves targetAlpha to 0. That starts the 500ms tween and adds the
            // incoming blurred layer on top of the current one.
            isAnimating = true
        }
    }

    // 背景切换的透明度动画
    val targetAlpha = if (isAnimating) 0f else 1f
    // animatedAlpha falls from 1 to 0 while isAnimating is true, and the overlay uses 1 -
    // animatedAlpha, so the new image fades in over the old one. When the fade ends, the listener
    // makes the new image the base and clears the flag. The alpha then returns to 1, but the
    // overlay is no longer drawn and the listener's check skips a second swap. If the page changes
    // during a fade, the target stays 0 and only nextBackgroundImage changes.
    val animatedAlpha by animateFloatAsState(
        targetValue = targetAlpha,
        animationSpec = tween(durationMillis = 500),
        finishedListener = {
            // 动画完成后切换背景图片
            if (isAnimating) {
                // The swap must happen before the flag is cleared. Otherwise the overlay would
                // vanish while the old image was still the base, and the old banner would flash
                // back.
                currentBackgroundImage = nextBackgroundImage
                isAnimating = false
            }
        }
    )

    // The screen width makes the background 20dp wider than the screen and shifts it 10dp to the
    // left. This lets the blur reach past the grid's 14dp side padding.
    val widthDp = LocalConfiguration.current.screenWidthDp

    // BlurEffect needs API 31. On older devices no background is drawn, and only the carousel
    // below appears.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // 添加高斯模糊背景
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 280.dp)
                .requiredWidth(widthDp.dp + 20.dp)
                .offset(x = (-10).dp)
                .clip(RoundedCornerShape(bottomEnd = 0.dp, bottomStart = 0.dp)),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // 背景图片
            AsyncImage(
                model = currentBackgroundImage,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 1.3f)
                    .graphicsLayer {
                        // A 450px blur radius on both axes removes almost all detail, leaving
                        // mostly the banner's colours.
                        renderEffect = BlurEffect(450f, 450f)
                    },
                contentDescription = null,
                contentScale = ContentScale.Crop
            )

            // 过渡动画图片
            if (isAnimating) {
                AsyncImage(
                    model = nextBackgroundImage,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(2f / 1.3f)
                        .graphicsLayer {
                            renderEffect = BlurEffect(450f, 450f)
                            // The overlay's alpha is the inverse of animatedAlpha, so it goes from
                            // fully clear to fully opaque over the fade.
                            alpha = 1f - animatedAlpha
                        },
                    contentDescription = null,
                    contentScale = ContentScale.Crop
                )
            }

            // 渐变叠加
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Transparent,
                                MaterialTheme.colorScheme.surface
                            ),
                        )
                    )
            )
        }
    }

    // 顶部轮播图
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = innerPadding.calculateTopPadding(),bottom = 24.dp,),
        verticalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // This container is at most 240dp tall with a 2:1 ratio. Its surfaceContainerHigh
        // background shows while images load or when the list is empty.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 240.dp)
                .aspectRatio(2f)
                .clip(shape = MaterialTheme.shapes.large)
                .background(MaterialTheme.colorScheme.surfaceContainerHigh)
        ) {
            // WeSwiper shares bannerPagerState, which is what lets the currentPage effect above
            // follow the user's swipes.
            WeSwiper(
                options = bannerList,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f)
                    .clip(RoundedCornerShape(10.dp)),
                state = bannerPagerState,
            ) { _, item ->
                AsyncImage(
                    item.image,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colorScheme.secondaryContainer)
                        .aspectRatio(2f)
                        .clickable {
                            // A null or blank href makes the tap do nothing. An href shorter than
                            // 8 characters is used as a video id in "VideoDetail/{href}". A longer
                            // one is URL-encoded into the WebView route, so its slashes and colons
                            // stay inside one route argument. The length is the only test that
                            // separates the two cases.
                            if (!item.href.isNullOrBlank()) {
                                if (item.href.length < 8) {
                                    // Banner taps call navigate directly, while the preview card
                                    // and video items go through NavigationUtil with
                                    // authViewModel.
                                    navController.navigate("VideoDetail/${item.href}")
                                } else {
                                    navController.navigate("WebView/${URLEncoder.encode(item.href, "UTF-8")}")
                                }
                            }
                        },
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}

/**
 * Draws the accent bar followed by a title that fills the remaining width. Within this file it is
 * used only by PreviewSection.
 */
@Composable
private fun SectionTitle(title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TitleIndicator()
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * A 4dp by 16dp rounded bar in the primary colour, with 8dp of space after it. All three section
 * headers here start with it.
 */
@Composable
private fun TitleIndicator() {
    Box(
        modifier = Modifier
            .padding(end = 8.dp)
            .width(4.dp)
            .height(16.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.primary)
    )
}

/**
 * The modifier order is clip, then clickable, then padding. This keeps the ripple inside the 8dp
 * corners and makes the padding part of the touch target. The arrow sits in an 18dp
 * primary-coloured circle.
 */
@Composable
private fun MoreButton(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
        )

        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .size(18.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.AutoMirrored.Rounded.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        }
    }
}

/**
 * A full-width refresh button. As in MoreButton, the padding is applied after clickable, so the
 * whole padded row responds to taps.
 */
@Composable
private fun RefreshButton(text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceContainer)
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
        )

        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(20.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
        )
    }
}

/**
 * This dark colour is both the card background and the end colour of the gradient over the media.
 * As a result, the video or image blends into the info row beneath it.
 */
private val PreviewCardBg = Color(0xFF141414)

/**
 * Shows a single recommended title as a card: a video preview when a URL is available, otherwise
 * the cover image, with the title, a type-and-year line and a play badge. A tap anywhere on the
 * card opens its detail page.
 */
@Composable
internal fun PreviewSection(
    detail: VideoDetail,
    videoUrl: String,
    navController: NavController,
    authViewModel: AuthViewModel,
) {
    // runCatching turns any exception thrown by localTitle into an empty title instead of a crash.
    // remember(detail) recomputes the title only when a different detail arrives.
    val name = remember(detail) { runCatching { detail.localTitle }.getOrNull() ?: "" }
    // Null and blank parts are dropped before joining. If both the type name and the year name are
    // present they are joined with " · ". If only one is present it appears alone. If neither is
    // present the result is empty and the second text line is not shown.
    val typeLine = remember(detail) {
        listOfNotNull(detail.localTypeName, detail.yearName)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionTitle(stringResource(R.string.jinrituijian))
        // The card's 343:307 ratio matches the inner weights of 260 and 47, which also add up to
        // 307. The media therefore takes 260/307 of the card height and the info row takes 47/307.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(343f / 307f)
                .clip(RoundedCornerShape(8.dp))
                .background(PreviewCardBg)
                .clickable {
                    // The card routes through NavigationUtil with authViewModel, using the
                    // detail's id in the VideoDetail route.
                    NavigationUtil.navigateTo(
                        navController,
                        authViewModel,
                        "VideoDetail/${detail.id}"
                    )
                }
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                Box(modifier = Modifier.fillMaxWidth().weight(260f)) {
                    // A non-blank URL plays the video preview. Otherwise the localised cover image
                    // is cropped to fill the same area.
                    if (videoUrl.isNotBlank()) {
                        VideoPreviewPlayer(
                            videoUrl,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        AsyncImage(
                            model = detail.localImage,
                            contentDescription = null,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize()
                        )
                    }
                    // Gradient: transparent → card color
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(64.dp)
                            .align(Alignment.BottomCenter)
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.Transparent, PreviewCardBg)
                                )
                            )
                    )
                }
                // Info row
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(47f)
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = name,
                            style = MaterialTheme.typography.titleMedium,
                            color = Color.White,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        if (typeLine.isNotBlank()) {
                            Text(
                                text = typeLine,
                                style = MaterialTheme.typography.bodySmall,
                                color = Color.White.copy(alpha = 0.6f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(MaterialTheme.colorScheme.primary),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.PlayArrow,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onPrimary
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a titled block of videos: a header with a "more" button, an optional ad carousel, the
 * videos laid out in rows of Column.Video.count, and a refresh button. The callbacks are handed
 * straight to the buttons. cId only decides which route name the ad carousel is given.
 */
@Composable
fun VideosListSection(
    cId: Int? = 0,
    title: String,
    list: List<VideoItemModel>,
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    onClickRefresh: () -> Unit,
    onClickMore: () -> Unit,
    adList: List<AdModel> = emptyList(),
) {
    // Chunking runs again only when the list changes. If the count were 3, seven videos would form
    // rows of 3, 3 and 1. An empty list produces no rows, but the header and refresh button still
    // show.
    val chunkedList = remember(list) { list.chunked(Column.Video.count) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TitleIndicator()
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            MoreButton(text = stringResource(R.string.chakangengduo), onClick = onClickMore)
        }

        if (adList.isNotEmpty()) {
            // When cId equals Channel.DuanJu.id, the ads use the "ShortVideoDetail" route. For any
            // other id, including the default 0 or null, they use "VideoDetail".
            AdSwiper(
                list = adList,
                route = if (cId == Channel.DuanJu.id) "ShortVideoDetail" else "VideoDetail",
                navController = navController,
                authViewModel = authViewModel,
                modifier = Modifier.padding(bottom = 16.dp),
            )
        }
        VideoGrid(
            chunkedList,
            navController,
            authViewModel,
            appViewModel
        )
        RefreshButton(text = stringResource(R.string.shuaxin), onClick = onClickRefresh)
    }
}

/**
 * Lays out each chunk as one Row in which every video has weight 1, with 16dp of space below each
 * row.
 */
@Composable
private fun VideoGrid(
    list: List<List<VideoItemModel>>,
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel
) {
    list.forEach { rowItems ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp),
            verticalAlignment = Alignment.Top
        ) {
            rowItems.forEach { item ->
                VideoItem(
                    modifier = Modifier.weight(1f),
                    image = item.localImage,
                    title = item.localTitle,
                    desc = item.localDesc,
                    star = item.star,
                    videosCount = item.videosCount,
                    onClick = {
                        var route = "VideoDetail/${item.id}"
                        if (item.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
                            // Videos from the short-video channel open ShortVideoDetail only while
                            // appViewModel.isPlayerShow is true. That value is read at tap time,
                            // not during composition.
                            route = "ShortVideoDetail/${item.id}"
                        }
                        NavigationUtil.navigateTo(
                            navController,
                            authViewModel,
                            route
                        )
                    },
                    false,
                )
            }
            // A short final row is filled with weighted spacers. If the count were 3 and the last
            // row held one video, two spacers would be added, so that video keeps the same
            // one-third width as the videos in full rows.
            repeat(Column.Video.count - rowItems.size) {
                Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Follows the same layout as VideosListSection, but for actors: rows of Column.Actor.count spaced
 * by Size.ActorSpaced, no ad carousel, and each tap opens "ActorDetail/{id}" through
 * NavigationUtil.
 */
@Composable
internal fun ActorListSection(
    title: String,
    list: List<ActorItemModel>,
    navController: NavController,
    authViewModel: AuthViewModel,
    onClickRefresh: () -> Unit,
    onClickMore: () -> Unit,
) {
    val chunkedList = remember(list) { list.chunked(Column.Actor.count) }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TitleIndicator()
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            MoreButton(text = stringResource(R.string.chakangengduo), onClick = onClickMore)
        }
        chunkedList.forEach { rowItems ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(Size.ActorSpaced.count.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { item ->

                    ActorItem(
                        modifier = Modifier.weight(1f),
                        image = item.image,
                        name = item.localName,
                        onClick = {
                            NavigationUtil.navigateTo(
                                navController,
                                authViewModel,
                                route = "ActorDetail/${item.id}"
                            )
                        },
                    )
                }
                // Spacers pad the last actor row so its items keep the same width as those in full
                // rows.
                repeat(Column.Actor.count - rowItems.size) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
        RefreshButton(text = stringResource(R.string.shuaxin), onClick = onClickRefresh)
    }
}

/**
 * Unlike VideoGrid, this builds the route during composition by reading isPlayerShow.value then.
 * The click handler simply reuses that stored route.
 */
@Composable
private fun VideoListItem(
    model: VideoItemModel,
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel
) {

    var route = "VideoDetail/${model.id}"
    if (model.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
        route = "ShortVideoDetail/${model.id}"
    }
    VideoItem(
        modifier = Modifier.padding(bottom = 14.dp),
        image = model.localImage,
        title = model.localTitle,
        desc = model.localDesc,
        star = model.star,
        videosCount = model.videosCount,
        onClick = {
            NavigationUtil.navigateTo(navController, authViewModel, route = route)
        },
    )
}

/**
 * Matches the channel's display name exactly. Any of the three listed names switches to tab index
 * 1 through the callback. Any other name navigates to "Channel/{channelId}" through the
 * NavController.
 */
internal fun handleChannelMore(
    channelName: String,
    channelId: Int?,
    navController: NavController,
    toTabBar: (Int) -> Unit
) {
    when (channelName) {
        "推荐", "最新", "本周推荐" -> {
            // 跳转到tab1, 使用回调
            toTabBar(1)
        }

        else -> {
            // 跳转到channel页面
            navController.navigate("Channel/$channelId")
        }
    }
}
