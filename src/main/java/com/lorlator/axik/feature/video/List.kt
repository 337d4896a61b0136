/*
 * Shows a paged grid of videos for a category held in ListViewModel, with optional filter rows
 * above it and pull-to-refresh. VideoList collects the model's paging flow and builds a title from
 * cateId or the category name. It draws each filter row only when that list has more than one
 * entry. Each filter tap writes the new id into the model's state and then calls refresh on the
 * paging items, so the model must read those ids when it loads. VideoItem draws the grid cells,
 * and a footer below the grid follows the append load state: a spinner, a retry control or an end
 * marker.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.filterTag.FilterTag
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.viewModel.ListViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoList(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    isTabBar: Boolean = false,
    model: ListViewModel = viewModel(),
) {
    // The grid, the filter callbacks and the footer all use this one paging handle, so refresh and
    // retry calls all reach the same data.
    val videoItems = model.items.collectAsLazyPagingItems()
    val pullToRefreshState: PullToRefreshState = rememberPullToRefreshState()
    // Only the refresh state drives the pull indicator; page loads at the bottom of the grid do
    // not show it.
    val isRefreshing = videoItems.loadState.refresh == LoadState.Loading
    val listState = rememberLazyGridState()
    val name by model.cateName.collectAsState()

    // The effect restarts whenever the refresh state changes, but it scrolls only when that state
    // is Loading. A filter change or a pull therefore shows the new first page instead of the old
    // scroll offset.
    LaunchedEffect(videoItems.loadState.refresh) {
        if (isRefreshing) {
            listState.scrollToItem(0)
        }
    }

    val title = mutableStateOf("")

    // The three fixed channels get fixed titles. Any other cateId uses the name from the model,
    // and uses the zuixin string while that name is still null.
    title.value = when (model.cateId.value) {
        Channel.New.id -> stringResource(R.string.zuixin)

        Channel.Free.id -> stringResource(R.string.jingxuan)

        Channel.Search.id -> stringResource(R.string.sousuo)

        else -> {
            name ?: stringResource( R.string.zuixin)
        }
    }

    // When isTabBar is true no top bar is drawn, so this screen then shows neither the back button
    // nor the search button.
    Scaffold(topBar = {
        if (!isTabBar) {
            CenterAlignedTopAppBar(title = {
                Text(
                    title.value,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    fontSize = 18.sp,
                    style = MaterialTheme.typography.titleLarge,
                )
            }, navigationIcon = {
                IconButton(onClick = { navController.popBackStack() }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        tint = MaterialTheme.colorScheme.onSurface,
                        contentDescription = stringResource( R.string.back)
                    )
                }
            }, actions = {
                IconButton(
                    onClick = { navController.navigate("Search") }, modifier = Modifier
                        .padding(end = 16.dp)
                        .clip(shape = RoundedCornerShape(50))
                        .size(36.dp)
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        tint = MaterialTheme.colorScheme.onSurface,
                        contentDescription = stringResource( R.string.sousuo)
                    )
                }
            })
        }
    }, containerColor = MaterialTheme.colorScheme.surface, content = { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.surface)
        ) {
            // A list with one or zero entries gives nothing to choose, so the row and its spacer
            // are skipped.
            if (model.cateList.size > 1) {
                FilterTag(
                    Modifier.padding(horizontal = 14.dp),
                    model.typeId.value,
                    model.cateList,
                    {
                        // The callback gets the tapped position, which indexes into cateList. The
                        // id check skips a reload when the current tag is tapped again.
                        val type = model.cateList[it]
                        if (type.id != model.typeId.value) {
                            model.typeId.value = type.id
                            model.keyword.value = ""
                            // A refresh is requested even while one is in flight or after one
                            // failed, so the grid always reloads with the new typeId. The keyword
                            // is cleared so a type switch drops any earlier search text.
                            videoItems.refresh()
                        }
                    },
                )
            Spacer(Modifier.size(10.dp))
            }

            if (model.areaList.size > 1) {
                FilterTag(
                    Modifier.padding(horizontal = 14.dp), model.areaId.value, model.areaList, {
                        // This follows the type row, but the keyword is kept, so an area change
                        // filters within the current search text.
                        val area = model.areaList[it]
                        if (area.id != model.areaId.value) {
                            model.areaId.value = area.id
                            videoItems.refresh()
                        }
                    },
                )
                Spacer(Modifier.size(10.dp))
            }

            if (model.yearList.size > 1) {
                FilterTag(Modifier.padding(horizontal = 14.dp), model.yearId.value, model.yearList, {
                    val year = model.yearList[it]
                    if (year.id != model.yearId.value) {
                        model.yearId.value = year.id
                        // Same rule as the other filters: reload whenever the year actually
                        // changes.
                        videoItems.refresh()
                    }
                })
                Spacer(Modifier.size(10.dp))
            }

            // Pull-to-refresh clears the keyword before reloading, so a pull always returns to the
            // list for the current type, area and year without search text.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    model.keyword.value = ""
                    videoItems.refresh()
                },
                modifier = Modifier.fillMaxSize(),
                state = pullToRefreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullToRefreshState,
                        isRefreshing = isRefreshing,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = MaterialTheme.colorScheme.primary,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                },
            ) {
                // The column count comes from a shared enum and the horizontal gap from
                // Size.VideoSpaced, so these values are set outside this screen.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(com.lorlator.axik.core.data.enums.Column.Video.count),
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 14.dp, top = 0.dp, end = 14.dp, bottom = 0.dp),
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
                ) {
                    // Reading videoItems[index] also tells paging which position was reached, and
                    // that is how the next page load is started near the end. Null slots are
                    // placeholders and draw nothing.
                    items(videoItems.itemCount) { index ->
                        val item: VideoItemModel? = videoItems[index]
                        if (item != null) {
                            var route = "VideoDetail/" + item.id
                            // Short-drama items go to the ShortVideoDetail route only while the
                            // app's isPlayerShow flag is true. For example, an item whose cid
                            // equals DuanJu.id still goes to "VideoDetail/" plus its id when that
                            // flag is false. All other items use VideoDetail.
                            if (item.cid != null && item.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
                                route = "ShortVideoDetail/" + item.id
                            }
                            // The click passes the route through NavigationUtil together with
                            // authViewModel instead of calling navController.navigate directly.
                            VideoItem(image = item.localImage,
                                title = item.localTitle,
                                desc = item.localDesc,
                                star = item.star,
                                videosCount = item.videosCount,
                                onClick = {
                                    NavigationUtil.navigateTo(
                                        navController = navController,
                                        authViewModel = authViewModel,
                                        route = route
                                    )
                                })
                        }
                    }

                    // The footer is one extra grid item spanning all columns, chosen by the append
                    // state: a spinner while the next page loads, a retry control after a failure,
                    // and an end marker when paging reports no more pages.
                    when (videoItems.loadState.append) {
                        is LoadState.Loading -> {
                            item(span = {
                                GridItemSpan(maxLineSpan)
                            }) {
                                ListLoadingItem()
                            }
                        }

                        is LoadState.Error -> {
                            item(span = {
                                GridItemSpan(maxLineSpan)
                            }) {
                                // Calling retry repeats the failed load, and the pages already
                                // loaded stay in the grid.
                                LoadingIndicator(
                                    Modifier, "error", onClick = { videoItems.retry() })
                            }
                        }

                        is LoadState.NotLoading -> {
                            // NotLoading also occurs between page loads. The end marker is added
                            // only when endOfPaginationReached is set; otherwise there is no
                            // footer.
                            if ((videoItems.loadState.append as LoadState.NotLoading).endOfPaginationReached) {
                                item(span = {
                                    GridItemSpan(maxLineSpan)
                                }) {
                                    ListNoMoreItem()
                                }
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Draws one grid cell: a 2:3 cover image with an optional play icon and an episode count overlay,
 * with a single-line title below it. The whole cell is clickable through onClick.
 */
@Composable
fun VideoItem(
    modifier: Modifier = Modifier,
    image: String,
    title: String,
    desc: String,
    star: String,
    videosCount: Int? = null,
    onClick: () -> Unit = {},
    showPlayIcon: Boolean = false,
    countText: String? = null
) {
    // The interaction source is remembered so it stays the same across recompositions. Because
    // indication is null, pressing the cell shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // An explicit countText takes priority; otherwise the count text is formatted from
    // videosCount. When both are null there is no text.
    val displayCountText = countText ?: videosCount?.let { stringResource(R.string.videos_count, it) }

    Column(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
    ) {
        // aspectRatio(2 / 3f) sets width to height as 2:3, so a cell 120dp wide is 180dp tall. The
        // secondaryContainer background shows until the image draws, and stays if it never loads.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2 / 3f)
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colorScheme.secondaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the whole 2:3 box and trims any part of the image that does not fit that
            // ratio.
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )

            if (showPlayIcon) {
                Icon(
                    imageVector = Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .background(Color.Black.copy(0.5f), CircleShape)
                        .padding(3.dp),
                    tint = Color.White
                )
            }

            // The overlays share a box the size of the cover, aligned to the bottom end, so the
            // gradient and the count sit on the bottom edge of the cover.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomEnd) {

                // The overlay appears only when videosCount is 2 or more; a count of 1 or null
                // shows neither the gradient nor the text. Even a non-null countText stays hidden
                // unless this condition holds.
                val isCoverVisible = videosCount != null && videosCount > 1
                if (isCoverVisible) {
                    // The 100dp gradient darkens the lower part of the cover so the light count
                    // text stays readable on bright images.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(100.dp)
                            .background(
                                Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color.Black.copy(0.6f)
                                    )
                                )
                            )
                    )

                    // displayCountText can only be null here when countText is null and
                    // videosCount is null, which this branch excludes, so the empty-string
                    // fallback is never used.
                    Text(
                        text = displayCountText ?: "",
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp),
                        color = Color.White.copy(0.8f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }

                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                ) {

                }
            }
        }

        // Because the title is one line with an ellipsis, every title takes a single line of text
        // no matter how long it is.
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 6.dp)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * This footer helper and the next are extensions on LazyGridItemScope, so they can only be called
 * inside grid item content. Each one passes a state name to LoadingIndicator: this one shows the
 * loading state.
 */
@Composable
private fun LazyGridItemScope.ListLoadingItem() {
    LoadingIndicator(state = "loading")
}

/**
 * This footer appears only after paging reports that the end of the list has been reached.
 */
@Composable
private fun LazyGridItemScope.ListNoMoreItem() {
    LoadingIndicator(state = "noMore")
}
