/*
 * Shows a search bar above a two-column, paged grid of videos, with pull-to-refresh, an optional
 * full-width ad carousel at the top and a footer that follows the paging append state. SuggestPage
 * collects ListViewModel.items as LazyPagingItems and rebuilds the grid from them. Typing and
 * searching act on model.keyword and items.refresh(), while pulling down clears the keyword before
 * refreshing. Video taps go through NavigationUtil.navigateTo with authViewModel, and external ad
 * links go straight to a WebView route. VideoItem draws one grid cell: a cropped 16:9 thumbnail
 * with an optional play icon and a gradient caption bar.
 */
package com.lorlator.axik.feature.suggest

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.search.SearchBar
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.suggest.viewModel.ListViewModel
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import java.net.URLEncoder

/**
 * Page entry point. Both the search bar and pull-to-refresh reload the same paging stream, so they
 * share one refresh state and one scroll position.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SuggestPage(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    model: ListViewModel = viewModel(),
) {
    // 获取分页数据
    val items = model.items.collectAsLazyPagingItems()

    // Pull-to-refresh state is remembered across recompositions, so the indicator's drag offset
    // survives while loading.
    val state = rememberPullToRefreshState()
    // Only the refresh slot counts. Appending more pages never shows the pull indicator; appends
    // drive the footer instead.
    val isRefreshing = items.loadState.refresh == LoadState.Loading
    // Hoisted so the effect below can scroll the grid that uses it.
    val listState = rememberLazyGridState()

    // Keyed on the refresh LoadState, so this restarts whenever that state changes. It scrolls to
    // index 0 only when the new state is Loading. A keyword search therefore starts at the top
    // just like a pull. When ads exist, index 0 is the carousel.
    LaunchedEffect(items.loadState.refresh) {
        if (isRefreshing) {
            // 刷新时滚动到顶部
            listState.scrollToItem(0)
        }
    }

    // The Scaffold has no bars here, so innerPadding only carries system insets into the column.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        Column(
            Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
        ) {
            // 10dp gap above the search bar, then 6dp below it before the refresh area.
            Spacer(Modifier.size(10.dp))

            // Positional arguments: modifier, current keyword text, placeholder resource, a lambda
            // that reloads the paging items, and a lambda that stores new text in model.keyword.
            // Typing alone does not reload; the list changes only when the reload lambda fires.
            SearchBar(Modifier.padding(horizontal = 14.dp),
                model.keyword.value,
                R.string.searchbar_placeholder,
                { items.refresh() },
                { model.keyword.value = it })

            // Small gap so the pull indicator does not overlap the search field.
            Spacer(Modifier.size(6.dp))

            // 外边包裹一层是刷新
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    model.keyword.value = ""
                    items.refresh()
                },
                modifier = Modifier
                    .fillMaxSize(),
                state = state,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = state,
                        isRefreshing = isRefreshing,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = MaterialTheme.colorScheme.primary,
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                },
            ) {
                // Two fixed columns; the gap between columns is Size.VideoSpaced.count read as dp.
                // Calling items[index] while items are drawn is how Paging learns the scroll
                // position and loads further pages. A null there is a placeholder, and nothing is
                // drawn for it.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 14.dp, top = 0.dp, end = 14.dp, bottom = 0.dp),
                    state = listState,
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp),
                ) {

                    // Checked on every composition. With an empty adList no header item exists, so
                    // video items start at grid index 0.
                    if (model.adList.isNotEmpty()) {
                        // The swiper spans both columns, so it sits above the grid at full width.
                        item(span = { GridItemSpan(maxLineSpan) }) {
                            // pageCount is a lambda reading adList.size, so the pager follows size
                            // changes without a new state. The state lives in this lazy item's
                            // composition, so it can restart at page 0 after the item is disposed
                            // by scrolling far away.
                            val pagerState = rememberPagerState(
                                initialPage = 0,
                                initialPageOffsetFraction = 0f,
                                pageCount = { model.adList.size })
                            // The 16:9 aspect ratio comes after fillMaxWidth, so the height is
                            // width × 9/16; a 360dp wide screen minus 28dp padding gives about
                            // 187dp.
                            WeSwiper(
                                model.adList,
                                Modifier
                                    .fillMaxWidth()
                                    .clip(MaterialTheme.shapes.large)
                                    .aspectRatio(16 / 9f),
                                pagerState,
                                content = { _, item ->
                                    AsyncImage(
                                        model = item.image,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .background(MaterialTheme.colorScheme.secondaryContainer)
                                            .clickable {
                                                // When isApp is 1, href is used as a video id inside
                                                // the app, through the same login-aware navigation
                                                // as grid taps. Any other value is treated as a link
                                                // to open in the WebView route.
                                                if (item.isApp == 1) {
                                                    // Routed through NavigationUtil with authViewModel,
                                                    // so any login gate applies the same way as for grid
                                                    // items.
                                                    NavigationUtil.navigateTo(
                                                        navController,
                                                        authViewModel,
                                                        "VideoDetail/${item.href}"
                                                    )
                                                } else {
                                                    // href is URL-encoded so it fits in one route
                                                    // segment. For example, "a/b?c=d" becomes
                                                    // "a%2Fb%3Fc%3Dd", and a space becomes "+". Without
                                                    // encoding, the slashes would split the route.
                                                    navController.navigate("WebView/${
                                                        URLEncoder.encode(
                                                            item.href,
                                                            "UTF-8"
                                                        )
                                                    }")
                                                }
                                            },
                                        contentScale = ContentScale.Crop,
                                    )
                                })
                        }
                    }

                    // 渲染数据项
                    items(items.itemCount) { index ->
                        items[index]?.let { item ->
                            VideoItem(
                                image = item.poster ?: item.localImage,
                                star = item.star,
                                title = item.localTitle,
                                desc = item.localDesc,
                                videosCount = item.videosCount,
                                onClick = {
                                    val url = "VideoDetail/${item.id}"
                                    NavigationUtil.navigateTo(
                                        navController,
                                        authViewModel,
                                        if (item.cid != null && item.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
                                            "ShortVideoDetail/${item.id}"
                                        } else {
                                            // Default route. It is chosen when cid is null, when
                                            // cid is not Channel.DuanJu.id, or when
                                            // appViewModel.isPlayerShow is false. Only all three
                                            // conditions together send the item to
                                            // ShortVideoDetail.
                                            url
                                        }
                                    )
                                },
                            )
                        }
                    }

                    // 处理加载状态
                    items.apply {
                        // The footer mirrors the append state. Loading shows a spinner, Error
                        // shows a retry control, and NotLoading shows the end marker only once
                        // pagination has ended. Otherwise no footer item exists.
                        when (loadState.append) {
                            is LoadState.Loading -> {
                                // Full-width span so the spinner sits centred below both columns
                                // rather than in one cell.
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    // The transition is created inside the footer item, so it runs
                                    // only while this item is composed.
                                    val infiniteTransition = rememberInfiniteTransition(label = "")

                                    // angle goes linearly from 0 to 360 every 600ms and then jumps
                                    // back. Since 0 and 360 degrees look the same, the spin
                                    // appears continuous at one turn per 600ms.
                                    val angle by infiniteTransition.animateFloat(
                                        initialValue = 0f,
                                        targetValue = 360f,
                                        animationSpec = infiniteRepeatable(
                                            animation = tween(600, easing = LinearEasing),
                                            repeatMode = RepeatMode.Restart
                                        ),
                                        label = ""
                                    )
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                        // No progress value is given, so the indicator already
                                        // animates on its own. The graphicsLayer rotation spins
                                        // the whole indicator on top of that.
                                        CircularProgressIndicator(
                                            modifier = Modifier
                                                .align(Alignment.Center)
                                                .padding(16.dp)
                                                .size(24.dp)
                                                .graphicsLayer {
                                                    // angle is read inside the graphicsLayer block, so
                                                    // each frame only updates the layer instead of
                                                    // recomposing the item.
                                                    rotationZ = angle
                                                }
                                        )
                                    }
                                }
                            }

                            is LoadState.Error -> {
                                // Full-width span as well, so the error row is not squeezed into
                                // one column.
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    // retry() comes from the LazyPagingItems receiver of apply and
                                    // asks Paging to repeat the failed load.
                                    LoadingIndicator(Modifier, "error") { retry() }
                                }
                            }

                            is LoadState.NotLoading -> {
                                // NotLoading also happens between pages, when more data may still
                                // come. The end marker appears only when the source reports no
                                // further pages.
                                if (loadState.append.endOfPaginationReached) {
                                    item(span = { GridItemSpan(maxLineSpan) }) {
                                        // Both dividers take weight 1f and split the leftover
                                        // width equally, which keeps the label centred.
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            // Left rule, in the tertiary colour to match the
                                            // label.
                                            HorizontalDivider(
                                                Modifier.weight(1f),
                                                thickness = 1.dp,
                                                color = MaterialTheme.colorScheme.tertiary
                                            )
                                            // Label between the two rules, padded 8dp on each
                                            // side.
                                            Text(
                                                text = "没有更多了",
                                                style = MaterialTheme.typography.bodySmall,
                                                modifier = Modifier.padding(horizontal = 8.dp),
                                                color = MaterialTheme.colorScheme.tertiary
                                            )
                                            // Right rule, mirroring the left one.
                                            HorizontalDivider(
                                                Modifier.weight(1f),
                                                thickness = 1.dp,
                                                color = MaterialTheme.colorScheme.tertiary
                                            )
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a single video card and is reused wherever a thumbnail card is needed. SuggestPage never
 * passes showPlayIcon, so cards there have no play icon. The title appears only inside the caption
 * bar, which needs a non-null videosCount.
 */
@Composable
fun VideoItem(
    modifier: Modifier = Modifier,
    image: String,
    star: String,
    title: String,
    desc: String,
    videosCount: Int? = null,
    onClick: () -> Unit = {},
    showPlayIcon: Boolean = false,
) {
    // Remembered so the same interaction source survives recompositions of this card.
    val source = remember {
        MutableInteractionSource()
    }
    // indication is null, so taps give no ripple or highlight. onClick still fires.
    Column(modifier = modifier.clickable(source, indication = null, onClick = onClick)) {
        // The clip and the secondaryContainer background show a rounded placeholder tint while the
        // image loads or if it fails.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16 / 9f)
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colorScheme.secondaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the whole 16:9 box, cutting the edges of images with a different aspect
            // ratio.
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )

            // The parent Box uses Alignment.Center, so the 24dp icon sits in the middle of the
            // thumbnail. It is drawn above the image because it comes later.
            if (showPlayIcon) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .background(Color.Black.copy(alpha = 0.5f), CircleShape)
                        .padding(3.dp),
                    tint = Color.White
                )
            }

            // Fills the thumbnail so the caption bar can anchor to the bottom over the image.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // The whole caption bar, including the title, is skipped when videosCount is null,
                // so such cards show only the image.
                if (videosCount != null) {
                    // The gradient runs from transparent at the top to black at the bottom. endY
                    // at infinity stretches it over the row's full height, which keeps white text
                    // readable on light images.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(Color.Transparent, Color.Black),
                                    startY = 0f,
                                    endY = Float.POSITIVE_INFINITY
                                )
                            )
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        // weight(1f) gives the title all width not used by the count. A long title
                        // ends in an ellipsis on one line instead of pushing the count out.
                        Column(Modifier.weight(1f)) {
                            Text(
                                title,
                                modifier = Modifier
                                    .padding(top = 6.dp)
                                    .fillMaxWidth(),
                                color = Color.White,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }

                        // The count label appears only for more than one video. A value of 1 hides
                        // it; 5 formats R.string.videos_count with 5.
                        if (videosCount > 1) {
                            Text(
                                stringResource(id = R.string.videos_count, videosCount),
                                modifier = Modifier.padding(8.dp),
                                color = Color.White.copy(alpha = 0.8f),
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }

                Box(modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                }
            }
        }
    }
}
