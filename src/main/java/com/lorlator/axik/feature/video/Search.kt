/*
 * Builds the search screen around a LazyPagingItems snapshot of model.items. Reading an index in
 * the grid lets Paging fetch further pages. The footer cell is picked from the append load state:
 * a spinner while loading, a retry indicator on error, and a no-more marker once the end is
 * reached. Taps pass a route through NavigationUtil together with authViewModel.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.search.SearchBar
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Column as GridColumn
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.viewModel.SearchViewModel

/**
 * Keyword search: the search bar writes model.keyword and submitting runs handleSearch; the newest
 * matching videos show in a paged grid that stays empty until the first search.
 */
@Composable
fun Search(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    model: SearchViewModel = viewModel(),
) {
    // Each new PagingData the flow emits replaces what the grid shows, and itemCount grows as
    // pages arrive.
    val videoItems = model.items.collectAsLazyPagingItems()

    Scaffold(topBar = {
        CenterAlignedTopAppBar(title = { SearchTitle() }, navigationIcon = {
            IconButton(onClick = { navController.popBackStack() }) { SearchBackIcon() }
        })
    }, containerColor = MaterialTheme.colorScheme.surface) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            // The field shows model.keyword and writes every keystroke back to it; only onSearch
            // asks the model to run the query.
            SearchBar(
                modifier = Modifier.padding(horizontal = 14.dp),
                value = model.keyword.value,
                onSearch = { model.handleSearch() },
                onChange = { model.keyword.value = it },
            )
            // A small gap between the bar and the grid, which adds its own 8 dp top padding.
            Spacer(Modifier.size(6.dp))

            // The column enum is imported as GridColumn because Column already names the Compose
            // layout used above. Cell spacing takes Size.VideoSpaced.count as dp.
            LazyVerticalGrid(
                columns = GridCells.Fixed(GridColumn.Video.count),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 14.dp),
                contentPadding = PaddingValues(top = 8.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
            ) {
                // Indexing videoItems[index], rather than peeking, is what tells Paging the user
                // is near the end, so scrolling drives the next load.
                items(videoItems.itemCount) { index ->
                    val item = videoItems[index]
                    // A null entry is a placeholder that is not yet loaded, and its slot stays
                    // empty until data arrives.
                    if (item != null) {
                        // Short dramas open their own detail screen while the player is shown, as
                        // in VideoList.
                        val route = if (item.cid == Channel.DuanJu.id && appViewModel.isPlayerShow.value) {
                            "ShortVideoDetail/${item.id}"
                        } else "VideoDetail/${item.id}"
                        // The route is fixed at composition, so isPlayerShow is read then and not
                        // at tap time.
                        VideoItem(
                            image = item.localImage,
                            title = item.localTitle,
                            desc = item.localDesc,
                            star = item.star,
                            videosCount = item.videosCount,
                            onClick = { NavigationUtil.navigateTo(navController, authViewModel, route) },
                        )
                    }
                }

                // Each footer spans maxLineSpan, the full row width, so in a three-column grid it
                // takes all three cells. NotLoading before the end adds no footer at all.
                when (val append = videoItems.loadState.append) {
                    is LoadState.Loading -> item(span = { GridItemSpan(maxLineSpan) }) { SearchLoadingItem() }

                    is LoadState.Error -> item(span = { GridItemSpan(maxLineSpan) }) {
                        // retry() repeats the failed load.
                        LoadingIndicator(state = "error", onClick = { videoItems.retry() })
                    }

                    is LoadState.NotLoading -> if (append.endOfPaginationReached) {
                        item(span = { GridItemSpan(maxLineSpan) }) { SearchNoMoreItem() }
                    }
                }
            }
        }
    }
}
