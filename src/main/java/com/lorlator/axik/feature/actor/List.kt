/*
 * Shows a paged, searchable grid of actors with pull-to-refresh, and the tile drawn for each
 * actor. ActorList collects the view model's paging flow into LazyPagingItems, takes the refresh
 * spinner from the refresh load state, and sends both the search action and the pull gesture to
 * items.refresh(). The keyword lives in model.keyword and is written before any refresh is asked
 * for. Tapping a tile goes to a detail route through NavigationUtil together with the auth view
 * model, and ActorItem draws a cropped image above a one-line name.
 */
package com.lorlator.axik.feature.actor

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import coil3.compose.AsyncImage

import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.search.SearchBar
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.actor.model.localName
import com.lorlator.axik.feature.actor.viewModel.ListViewModel

@Composable
fun ActorList(
    navController: NavController,
    authViewModel: AuthViewModel,
    model: ListViewModel = viewModel()
) {
    // Collecting here ties the paging flow to this composition; itemCount, indexed access and
    // loadState from this object drive every later part of the screen.
    val items: LazyPagingItems<ActorItemModel> = model.items.collectAsLazyPagingItems()
    val state: PullToRefreshState = rememberPullToRefreshState()

    // Paging also reports refresh as Loading during the first load, so the pull indicator shows
    // then too, not only after a pull.
    val isRefreshing: Boolean = items.loadState.refresh is LoadState.Loading
    // The grid state is hoisted so the effect below can scroll the same grid that LazyVerticalGrid
    // renders.
    val listState = rememberLazyGridState()

    // Scroll back to the top whenever a refresh starts
    LaunchedEffect(items.loadState.refresh) {
        // The effect restarts on every refresh state change but scrolls only when the new state is
        // Loading, so a finished refresh leaves the position alone.
        if (isRefreshing) listState.scrollToItem(0)
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(
                        onClick = { navController.popBackStack() },
                    ) { }
                },
            )
        },

        containerColor = MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface),
        ) {
            // Typing only updates the keyword; the grid reloads only when onSearch fires and calls
            // refresh.
            SearchBar(
                modifier = Modifier.padding(horizontal = 14.dp),
                value = model.keyword.value,
                onSearch = { items.refresh() },
                onChange = { model.keyword.value = it },
            )
            Spacer(modifier = Modifier.size(6.dp))

            // A pull clears the keyword before refreshing, so the reload runs with an empty
            // keyword and the search field is emptied as well.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = {
                    model.keyword.value = ""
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
                // Column is written in full because the Compose Column layout is already imported
                // under that name; the count from the ListActor entry sets the number of columns.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(com.lorlator.axik.core.data.enums.Column.ListActor.count),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 14.dp, top = 0.dp, end = 14.dp, bottom = 0.dp),
                    state = listState,
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.ListActorSpaced.count.dp)
                ) {
                    // items[index] returns null for slots not loaded yet, and reading an index
                    // also tells Paging to fetch pages near it; a null slot draws nothing but
                    // still takes a grid cell.
                    items(items.itemCount) { index ->
                        val item = items[index]
                        if (item != null) {
                            // The route carries the actor id as a path segment, e.g. id 42 gives
                            // ActorDetail/42.
                            val route = "ActorDetail/${item.id}"
                            ActorItem(
                                image = item.image,
                                name = item.localName,
                                onClick = {
                                    NavigationUtil.navigateTo(
                                        navController,
                                        authViewModel,
                                        route
                                    )
                                },
                            )
                        }
                    }
                    // The footer row depends on the append state; each branch that adds a row
                    // makes it span the whole line via maxLineSpan, so it sits below the last row
                    // rather than in a single cell.
                    when (items.loadState.append) {
                        is LoadState.Loading -> {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                            }
                        }

                        is LoadState.Error -> {
                            item(span = { GridItemSpan(maxLineSpan) }) {
                                // Tapping retry calls items.retry(), which asks Paging to repeat
                                // the load that failed.
                                LoadingIndicator(
                                    state = "error",
                                    onClick = { items.retry() }
                                )
                            }
                        }

                        is LoadState.NotLoading -> {
                            // The explicit cast is needed because loadState.append is a property
                            // from another module, so Kotlin cannot smart-cast it after the when
                            // check.
                            if ((items.loadState.append as LoadState.NotLoading).endOfPaginationReached) {
                                item(span = { GridItemSpan(maxLineSpan) }) {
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
 * One clickable grid tile; the caller passes the image URL, the text already chosen for display,
 * and the click action.
 */
@Composable
fun ActorItem(
    modifier: Modifier = Modifier,
    image: String,
    name: String,
    onClick: () -> Unit = {},
) {
    // The remembered interaction source together with indication = null makes taps show no ripple
    // or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier
            .clickable(
                onClick = { onClick() },
                interactionSource = interactionSource,
                indication = null,
            )
    ) {

        // The box fixes the tile at 16:11, so a cell 160dp wide is 110dp tall; the clip and
        // secondaryContainer background show wherever the image draws nothing.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 11)
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colorScheme.secondaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // Crop fills the whole box and trims the edges of images whose ratio differs from
            // 16:11.
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // Limiting the name to one line with an ellipsis keeps every tile in a row the same
        // height.
        Text(
            modifier = Modifier
                .padding(top = 6.dp)
                .fillMaxWidth(),
            text = name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
