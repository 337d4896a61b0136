/*
 * Shows the user's favorites as a paged grid that can be pulled to refresh, and lets each entry be
 * removed after a confirmation. Paging data from ListViewModel fills the LazyVerticalGrid, and the
 * paging refresh state drives both the pull indicator and a jump back to the top. Tapping a card
 * navigates to a detail route chosen from the item's channel and an AppViewModel flag. The close
 * badge stores the item in pendingDelete, which opens the AlertDialog; confirming posts a delete
 * request on a coroutine, reports the result and refreshes the paging data, which is also
 * refreshed whenever the screen resumes.
 */
package com.lorlator.axik.feature.favorite

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Column as GridColumn
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.FavoriteRequest
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.favorite.viewModel.ListViewModel
import com.lorlator.axik.feature.video.VideoItem
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import kotlinx.coroutines.launch

/**
 * model defaults to viewModel(), so it comes from the current ViewModelStoreOwner unless a caller
 * passes one in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoriteList(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    model: ListViewModel = viewModel()
) {
    // collectAsLazyPagingItems turns the paging flow into state that recomposes on new pages and
    // on load-state changes; item counts, indexing, refresh and retry all go through this one
    // object.
    val lazyPagingItems = model.items.collectAsLazyPagingItems()
    val state = rememberPullToRefreshState()
    // True only while the refresh load is Loading, so a failed or finished refresh hides the
    // indicator.
    val isRefreshing = lazyPagingItems.loadState.refresh is LoadState.Loading
    val listState = rememberLazyGridState()
    // Used as the LaunchedEffect key below, so every change of the refresh state restarts that
    // effect.
    val refreshState = lazyPagingItems.loadState.refresh
    val scope = rememberCoroutineScope()
    // Null means no dialog is shown; a non-null value is the item the dialog asks about. deleting
    // stays true while the delete request is in flight and locks the dialog.
    var pendingDelete by remember { mutableStateOf<VideoItemModel?>(null) }
    var deleting by remember { mutableStateOf(false) }
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the coroutine; it is the fallback message when the delete response has no msg.
    val removedText = stringResource(R.string.yiquxiaoshoucang)

    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // When a refresh starts, the grid jumps to index 0 so the reloaded first page shows from its
    // top. For example, a user who has scrolled to item 40 is returned to the top after a resume
    // refresh or a delete refresh.
    LaunchedEffect(refreshState) {
        if (isRefreshing) {
            listState.scrollToItem(0)
        }
    }

    // 页面回到前台（ON_RESUME）时刷新收藏列表
    DisposableEffect(Unit) {
        // Refreshes on every ON_RESUME. A newly added observer is also brought up to the current
        // lifecycle state, so an already resumed screen refreshes as soon as the observer is
        // added.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                lazyPagingItems.refresh()
            }
        }
        // Keyed on Unit, so the observer is added once when the screen enters composition.
        lifecycle.addObserver(observer)
        // Removing the observer on dispose stops a screen that has left composition from
        // refreshing on later resumes.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(stringResource(R.string.wodeshoucang)) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // onRefresh only asks paging to reload. The indicator stays visible until paging
            // reports that the refresh is no longer Loading.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = { lazyPagingItems.refresh() },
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
                }
            ) {
                // The column count comes from GridColumn.Video.count, and the horizontal gap is
                // Size.VideoSpaced.count in dp.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(GridColumn.Video.count),
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 14.dp),
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
                ) {
                    // lazyPagingItems[index] returns null for a slot whose data has not loaded
                    // yet, and reading it also tells paging which position is being viewed so
                    // nearby pages can load. Null slots render nothing.
                    items(lazyPagingItems.itemCount) { index ->
                        val item = lazyPagingItems[index]
                        if (item!= null) {
                            // Chooses the route per item. For example, an item with id 123 whose
                            // cid equals Channel.DuanJu.id opens "ShortVideoDetail/123" when
                            // isPlayerShow is true; every other case opens "VideoDetail/123". The
                            // route is passed to NavigationUtil together with authViewModel.
                            val onClick = {
                                val detail = "VideoDetail/${item.id}"
                                // 短剧且 isPlayerShow 开启时进入短剧详情，否则进入普通详情页
                                val target = if (
                                    item.cid == Channel.DuanJu.id &&
                                    appViewModel.isPlayerShow.value
                                ) "ShortVideoDetail/${item.id}" else detail

                                NavigationUtil.navigateTo(navController,authViewModel,target)
                            }
                            // Stacks the card and the remove badge in the same box; the badge's
                            // own TopEnd alignment places it in the opposite corner from the box's
                            // TopStart default.
                            Box (contentAlignment = Alignment.TopStart){
                                VideoItem(
                                    image = item.localImage,
                                    title = item.localTitle,
                                    desc = item.localDesc,
                                    star = item.star,
                                    videosCount = item.videosCount,
                                    onClick = onClick,
                                )
                                // 右上角「取消收藏」按钮：点击后弹出确认框
                                val onRemoveClick = remember(item) { { pendingDelete = item } }
                                // remember(item) keeps the same click lambda across recompositions
                                // until the item changes. The badge is a 26dp circle with a 45
                                // percent black background so the white icon stays visible over
                                // the cover image.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(6.dp)
                                        .size(26.dp)
                                        .clip(CircleShape)
                                        .background(Color.Black.copy(alpha = 0.45f))
                                        .clickable(onClick = onRemoveClick),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Filled.Close,
                                        contentDescription = stringResource(R.string.quxiaoshoucang),
                                        modifier = Modifier.size(16.dp),
                                        tint = Color.White
                                    )
                                }
                            }
                        }
                    }
                    // Adds a footer row that spans the full grid width through maxLineSpan, based
                    // on the append load state. While more pages load it shows a loading row,
                    // after an error it shows a retry row, and after the last page it shows a
                    // no-more row. A NotLoading state that has not reached the end adds no footer.
                    when (val append = lazyPagingItems.loadState.append) {
                        is LoadState.Loading -> {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                FavoriteListSingletons.loadingItem(this)
                            }
                        }

                        is LoadState.Error -> {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                // The lambda calls retry, which re-runs the failed paging load.
                                LoadingIndicator(state = "error") {
                                    lazyPagingItems.retry()
                                }
                            }
                        }

                        is LoadState.NotLoading -> {
                            // The no-more row appears only after paging reports that the end has
                            // been reached.
                            if (append.endOfPaginationReached) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    FavoriteListSingletons.noMoreItem(this)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // === 取消收藏二次确认对话框 ===
    // 弹窗确认 → 请求删除 → 提示结果 → 刷新列表
    pendingDelete?.let { target ->
        AlertDialog(
            onDismissRequest = { if (!deleting) pendingDelete = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val vid = target.id ?: run { pendingDelete = null; return@TextButton }
                        deleting = true
                        scope.launch {
                            // Runs on the composition's coroutine scope. If the item's id is null,
                            // the dialog is closed earlier without sending any request.
                            try {
                                val resp = RetrofitManger.apiService.postFavoriteDeleteApi(
                                    FavoriteRequest(vid.toString())
                                )
                                // Uses the server's msg if there is one and falls back to
                                // removedText otherwise.
                                GlobalSuccessHandler.handle(resp.msg ?: removedText)
                                // pendingDelete is cleared only after a successful request. After
                                // an exception the dialog stays open on the same item, so the user
                                // can confirm again or cancel.
                                pendingDelete = null
                                // 重新拉取列表，移除刚删除的项目
                                lazyPagingItems.refresh()
                            } catch (e: Exception) {
                                // The error is passed to GlobalErrorHandler, and pendingDelete and
                                // the list are left unchanged.
                                GlobalErrorHandler.handle(e)
                            } finally {
                                // Runs after both success and failure, so the dialog buttons are
                                // enabled again in either case.
                                deleting = false
                            }
                        }
                    },
                    enabled = !deleting,
                ) {
                    Text(stringResource(R.string.quxiaoshoucang))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDelete = null }, enabled = !deleting) {
                    // Disabled while deleting, which together with the guarded onDismissRequest
                    // keeps the dialog open until the request finishes.
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.quxiaoshoucang)) },
            text = {
                Text(text = stringResource(R.string.quxiaoshoucang_tip, target.localTitle))
            },
        )
    }
}
