/*
 * Renders a paged, pull-to-refresh list of articles under a top bar whose title depends on the
 * view model's biz value. ArticleList collects the view model's paging flow into lazy items. Their
 * refresh state drives both the pull indicator and a scroll-to-top effect, and their append state
 * picks a footer row. ArticleItem draws each loaded entry, and a click routes to the detail screen
 * with the article id and the same biz value. Refresh and retry go back through the paging items,
 * which reload from the view model's flow.
 */
package com.lorlator.axik.feature.article

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.article.model.localTitle
import com.lorlator.axik.feature.article.viewModel.ListViewModel

/**
 * A composable lambda held as a value so the top bar's navigation slot can call it, with the
 * content description taken from the back string resource.
 */
internal val listBackIcon: @Composable () -> Unit = {
  Icon(
    Icons.AutoMirrored.Filled.ArrowBack,
    stringResource(R.string.back)
  )
}

/**
 * Footer content for a grid item while more pages load, passing the "loading" state to
 * LoadingIndicator.
 */
internal val listLoadingItem: @Composable LazyGridItemScope.() -> Unit =
  { LoadingIndicator(state = "loading") }

/**
 * Footer content for a grid item once pagination ends, passing the "noMore" state to
 * LoadingIndicator.
 */
internal val listNoMoreItem: @Composable LazyGridItemScope.() -> Unit =
  { LoadingIndicator(state = "noMore") }

/**
 * 文章列表
 *
 * @param navController 导航控制器
 *
 */

@Composable
fun ArticleList(navController: NavController,
                authViewModel: AuthViewModel,
                model : ListViewModel = viewModel()) {
    // Turns the view model's paging flow into lazy items, whose itemCount, indexed access and
    // loadState drive the grid below. Reading an item by index also tells the pager which
    // positions are in view, so it can fetch further pages.
    val articles = model.items.collectAsLazyPagingItems()
    val refreshState = rememberPullToRefreshState()
    // True while the first load or a pull-triggered refresh is running, recomputed on every
    // recomposition from the current refresh state.
    val isRefreshing = articles.loadState.refresh is LoadState.Loading

    val listState = rememberLazyListState()
    // Keyed on the refresh state, so the block runs again each time that state changes. It scrolls
    // only when the new state is Loading, not when the refresh finishes or fails.
    LaunchedEffect(articles.loadState.refresh) {
        if (isRefreshing) {
            listState.scrollToItem(0)
        }
    }

    // Holds the title text for the top bar; it is created on every recomposition and overwritten
    // on the next line.
    val navTitle = mutableStateOf("")
    // Only the exact value "help" selects the bangzhuzhognxin string; any other biz value,
    // including an empty one, falls back to tongzhizhongxin.
    navTitle.value = (if (model.biz.value == "help") stringResource(R.string.bangzhuzhognxin) else stringResource(R.string.tongzhizhongxin))

    // The navigation button pops the current destination off navController; the title is kept to
    // one line and cut with an ellipsis.
    Scaffold(topBar = {
        CenterAlignedTopAppBar(title = {
            Text(
                text = navTitle.value,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
        }, navigationIcon = {
            IconButton(onClick = {
                navController.popBackStack()
            }) {
                listBackIcon()
            }
        })
    }, containerColor = MaterialTheme.colorScheme.surface) { innerPadding ->
        Column(
            Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
        ) {

            // The indicator follows isRefreshing rather than the pull gesture alone, so a refresh
            // started elsewhere also shows it. Pulling calls articles.refresh(), which reloads
            // from the first page.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = { articles.refresh() },
                modifier = Modifier.fillMaxSize(),
                state = refreshState,
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = refreshState,
                        isRefreshing = isRefreshing,
                        modifier = Modifier.align(Alignment.TopCenter),
                        containerColor = MaterialTheme.colorScheme.primary,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                }
            ) {
                // 列表
                LazyVerticalGrid(
                    columns = GridCells.Fixed(1), modifier = Modifier.fillMaxSize()
                ) {
                    // Adds one grid cell per counted item. A null entry, meaning its page is not
                    // loaded yet, renders nothing, so that cell stays empty until the data
                    // arrives.
                    items(articles.itemCount) { index ->
                        val article = articles[index]
                        if (article != null) {
                            // A click builds a route from the article id and the current biz value
                            // and hands it to NavigationUtil together with the auth view model.
                            // For example, id 42 with biz "help" gives "ArticleDetail/42/help".
                            ArticleItem(title = article.localTitle, onClick = {
                                NavigationUtil.navigateTo(navController,authViewModel,"ArticleDetail/${article.id}/${model.biz.value}")
                            })
                        }
                    }
                    // Adds at most one footer row after the articles, chosen from the append
                    // state: loading text, a retry indicator, or an end-of-list note.
                    when (articles.loadState.append) {
                        is LoadState.Loading -> {
                            // The span lambda makes the footer cover every column. With the fixed
                            // single column maxLineSpan is 1, but the footer stays full width if
                            // the column count changes.
                            item(span = {
                                GridItemSpan(maxLineSpan)
                            }) {
                                Text(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(6.dp),
                                    text = stringResource(R.string.loading),
                                    color = MaterialTheme.colorScheme.tertiary,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }

                        is LoadState.Error -> {
                            item(span = {
                                GridItemSpan(maxLineSpan)
                            }) {
                                // Tapping the error indicator calls retry, which runs the failed
                                // load again.
                                LoadingIndicator(state = "error", onClick = {
                                    articles.retry()
                                })
                            }
                        }

                        is LoadState.NotLoading -> {
                            // The when subject is not bound to a variable, so append is read again
                            // and cast to reach endOfPaginationReached. If that flag is false, no
                            // footer is added.
                            if ((articles.loadState.append as LoadState.NotLoading).endOfPaginationReached)
                                item(span = {
                                    GridItemSpan(maxLineSpan)
                                }) {
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(6.dp),
                                        text = stringResource(R.string.no_more),
                                        color = MaterialTheme.colorScheme.tertiary,
                                        textAlign = TextAlign.Center,
                                    )
                                }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 文章项目
 * @param title 文章标题
 * @param onClick 点击事件
 */
@Composable
fun ArticleItem(
    modifier: Modifier = Modifier, title: String, onClick: () -> Unit = {}
) {
    // The outer column stacks the clickable row over a 1 dp gap that serves as a divider.
    Column {
        // Remembered so the same interaction source survives recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // clickable comes before background and padding, so the whole padded area receives taps.
        // Indication is null, so no ripple or press highlight is drawn.
        Column(
            modifier = modifier
                .clickable(
                    interactionSource = interactionSource, indication = null, onClick = { onClick() }
                )
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // The title is shown on a single line and cut with an ellipsis when it is wider than
            // the row.
            Text(
                text = title,
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        // 分割线
        Spacer(Modifier.height(1.dp))
    }
}
