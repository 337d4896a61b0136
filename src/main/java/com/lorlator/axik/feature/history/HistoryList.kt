/*
 * Shows a paged grid of previously viewed videos on a screen with a back button and
 * pull-to-refresh. The ListViewModel supplies a paging flow, which is collected into lazy paging
 * items; those items drive the refresh indicator, the grid cells and a footer cell. Tapping a card
 * builds a route string and passes it to NavigationUtil together with the auth view model. The
 * footer follows the append load state: a spinner, a retry control after an error, or an end
 * marker once paging is exhausted. A refresh also scrolls the grid back to the top.
 */
package com.lorlator.axik.feature.history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.history.viewModel.ListViewModel
import com.lorlator.axik.feature.video.VideoItem
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle

/**
 * The model parameter defaults to the ListViewModel scoped to the current ViewModelStoreOwner, so
 * callers normally pass only the navigation controller and the two shared view models.
 */
@Composable
fun HistoryList(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    model: ListViewModel = viewModel()
) {
    // The paging flow is collected for as long as this composable stays in composition; itemCount
    // and loadState are both read from this one object during each recomposition.
    val items = model.items.collectAsLazyPagingItems()

    val state = rememberPullToRefreshState()

    // This is true only while a refresh load is in progress. It feeds the pull indicator and the
    // scroll-to-top effect, so both always agree.
    val isRefreshing = items.loadState.refresh == LoadState.Loading

    val listState = rememberLazyGridState()

    // The effect is keyed on the refresh state, so it restarts on every change. When that state
    // becomes Loading, the grid jumps to the first item, so a refresh started while scrolled down
    // does not leave an old offset over the new data.
    LaunchedEffect(items.loadState.refresh) {
        if (isRefreshing) {
            listState.scrollToItem(0)
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "Недавний просмотр"
                    )
                },
                navigationIcon = {
                    IconButton(onClick = {
                        navController.popBackStack()
                    }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Назад",
                            tint = MaterialTheme.colorScheme.onSurface
                        )
                    }
                },
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
        content = { padding ->
            Column(
                modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
            )
            {  PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    items.refresh()
                },
                modifier = Modifier.fillMaxSize(),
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
                // The column count comes from Column.Video.count. The enum is fully qualified
                // because the bare name Column here means the Compose layout imported above.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(com.lorlator.axik.core.data.enums.Column.Video.count),
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 14.dp),
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp),
                ) {
                    // Reading items[index] tells the paging library which position was accessed,
                    // and that can start loading the next page. A null entry, such as a
                    // placeholder, renders nothing, so its cell stays empty.
                    items(items.itemCount) { index ->
                        val item = items[index]
                        if (item != null) {
                            // The route defaults to the regular detail screen. It switches to the
                            // short-video screen only when the item's cid equals Channel.DuanJu.id
                            // and appViewModel.isPlayerShow is true. For example, an item with id
                            // 42 in any other channel goes to "VideoDetail/42".
                            VideoItem(
                                image = item.localImage,
                                title = item.localTitle,
                                desc = item.localDesc,
                                star = item.star,
                                videosCount = item.videosCount,
                                onClick = {
                                var redirectTo = "VideoDetail/${item.id}";
                                if (item.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
                                    redirectTo = "ShortVideoDetail/${item.id}";
                                }
                                NavigationUtil.navigateTo(
                                    navController,
                                    authViewModel,
                                    redirectTo
                                )
                            })
                        }
                    }
                    // Only the append state decides the footer. Refresh errors add no footer cell
                    // here.
                    when (val append = items.loadState.append) {
                        is LoadState.Loading -> {
                            // Spanning maxLineSpan makes the footer fill the whole row instead of
                            // a single column.
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                LoadingIndicator()
                            }
                        }


                        is LoadState.Error -> {
                            // Calling retry() repeats the failed page load, and the footer then
                            // switches back to the Loading branch.
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                LoadingIndicator(
                                    state = "error",
                                    onClick = { items.retry() }
                                )
                            }
                        }

                        is LoadState.NotLoading -> {
                            // A NotLoading state that has not reached the end adds no footer, so
                            // an idle grid with more pages still to load simply ends at its last
                            // card.
                            if (append.endOfPaginationReached) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    LoadingIndicator(
                                        state = "noMore",
                                    )
                                }
                            }
                        }
                    }
                }

            }
            }
        }
    )
}
