/*
 * Shows a searchable, pull-to-refresh, two-column grid of paged TV entries, and the card used to
 * draw each entry. TvList collects the ViewModel's paging flow, writes the search text into
 * model.keyword, and calls refresh on the paging items to start a new load. A pull gesture clears
 * the keyword before it refreshes. The grid ends with a full-width footer chosen from the append
 * load state, and tapping a card navigates to that entry's detail route. TvItem draws a cropped
 * 16:9 image with an optional play badge and count overlay above a one-line title.
 */
package com.lorlator.axik.feature.tv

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
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.search.SearchBar
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.NavigationUtil
import com.lorlator.axik.feature.tv.model.localDesc
import com.lorlator.axik.feature.tv.model.localTitle
import com.lorlator.axik.feature.tv.viewModel.ListViewModel

/**
 * Hosts the list screen; the ViewModel defaults to the one scoped by viewModel(), so callers may
 * pass their own for the same state.
 */
@Composable
fun TvList(
    navController: NavController, authViewModel: AuthViewModel, appViewModel: AppViewModel,
    model: ListViewModel = viewModel()
) {

    // Turns the paging flow into LazyPagingItems, which recompose this screen as pages arrive and
    // expose load states, refresh and retry.
    val items = model.items.collectAsLazyPagingItems()
    val pullRefreshState = rememberPullToRefreshState()
    // True only while the refresh load is in Loading; the same flag drives the pull indicator, so
    // it also spins for refreshes started from the search bar.
    val isRefreshing = items.loadState.refresh == LoadState.Loading
    // The grid state is hoisted here so the effect below can scroll it.
    val listState = rememberLazyGridState()

    // Jump back to the top whenever a refresh starts
    LaunchedEffect(items.loadState.refresh) {
        // The effect restarts on every change of the refresh state, but only the Loading state
        // scrolls, so finishing or failing leaves the position alone.
        if (isRefreshing) listState.scrollToItem(0)
    }

    Scaffold(containerColor = MaterialTheme.colorScheme.surface) { innerPadding ->
        Column(
            Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            Spacer(Modifier.size(10.dp))
            // Typing only updates the keyword through the trailing lambda; a reload happens only
            // when onSearch fires and calls refresh.
            SearchBar(
                Modifier.padding(horizontal = 14.dp), model.keyword.value, onSearch = {
                    items.refresh()
                }) {
                model.keyword.value = it
            }
            Spacer(Modifier.size(6.dp))
            // onRefresh empties the keyword before refresh, so a pull always reloads with an empty
            // keyword, whatever was typed.
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                state = pullRefreshState,
                modifier = Modifier.fillMaxSize(),
                onRefresh = {
                    model.keyword.value = ""
                    items.refresh()
                },
                indicator = {
                    PullToRefreshDefaults.Indicator(
                        state = pullRefreshState,
                        isRefreshing = isRefreshing,
                        containerColor = MaterialTheme.colorScheme.primary,
                        color = MaterialTheme.colorScheme.onPrimary,
                        modifier = Modifier.align(Alignment.TopCenter)
                    )
                }
            ) {
                // Fixed(2) gives two equal columns; the gap between them comes from
                // Size.VideoSpaced.count read as dp.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    state = listState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 14.dp, end = 14.dp),
                    contentPadding = PaddingValues(top = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
                ) {
                    // Cells are created by index over itemCount; reading items[it] also tells the
                    // pager which position is shown, which is what triggers loading further pages.
                    items(items.itemCount) {
                        // A null entry, such as a placeholder, leaves the cell empty. For an item
                        // with id 42 the route becomes "TvDetail/42", passed with authViewModel to
                        // NavigationUtil.
                        items[it]?.also { item ->
                            TvItem(
                                image = item.image,
                                title = item.localTitle,
                                desc = item.localDesc,
                                star = item.star,
                                onClick = {
                                NavigationUtil.navigateTo(
                                    navController,
                                    authViewModel,
                                    "TvDetail/${item.id}"
                                )
                            })
                        }

                    }
                    // apply gives the footer code direct access to loadState and retry on the
                    // paging items.
                    items.apply {
                        // Only the append state picks the footer; the refresh state is shown by
                        // the pull indicator instead.
                        when (val s = loadState.append) {
                            is LoadState.Loading -> {
                                // maxLineSpan makes the footer take both columns rather than one
                                // cell.
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    LoadingIndicator()
                                }
                            }
                            is LoadState.Error -> {
                                item(span = { GridItemSpan(maxLineSpan) }) {
                                    LoadingIndicator(state = "error") {
                                        // retry asks the pager to repeat the load that failed.
                                        retry()
                                    }
                                }
                            }

                            is LoadState.NotLoading -> {
                                // While more pages remain and nothing is loading, no footer is
                                // added at all.
                                if (s.endOfPaginationReached)
                                    item(span = { GridItemSpan(maxLineSpan) }) {
                                        LoadingIndicator(state = "noMore")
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
 * Draws one card; several parameters have defaults so the same card can be used with or without a
 * count, a caption or a play badge.
 */
@Composable
fun TvItem(
    modifier: Modifier = Modifier,
    image: String,
    title: String,
    desc: String,
    star: String,
    count: Int? = null,
    onClick: () -> Unit = {},
    isPlay: Boolean = false,
    text: String? = null,
) {
    // An explicit text wins over count. With text null and count 5, the label is the videos_count
    // string formatted with 5; with both null it is null.
    val displayCountText = text ?: (count?.let { stringResource(R.string.videos_count, it) })

    // A fresh interaction source with null indication makes the whole card tappable without a
    // ripple.
    Column(
        modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            onClick.invoke()
        }) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
                .clip(MaterialTheme.shapes.medium)
                .background(MaterialTheme.colorScheme.secondaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // The image is cropped to fill the 16:9 box; the secondaryContainer background shows
            // until it loads or if it never does.
            AsyncImage(
                image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop
            )
            // The play badge is centred by the outer box's alignment and drawn over the image.
            if (isPlay) {
                Icon(
                    Icons.Default.PlayArrow,
                    null,
                    Modifier
                        .size(24.dp)
                        .background(Color.Black.copy(0.5f), CircleShape)
                        .padding(3.dp),
                    tint = Color.White
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.BottomEnd
            ) {
                // The gradient and label appear only when count is above 1, so a card with count 1
                // or null shows no overlay even if text is given.
                if (count != null && count > 1) {
                    Box(
                        Modifier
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
                    // The label is drawn in the bottom-right corner, on top of the gradient that
                    // darkens the lower part of the image.
                    Text(
                        displayCountText ?: "",
                        Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp),
                        color = Color.White.copy(0.8f),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Box(modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                )
            }
        }
        // The title is cut to one line with an ellipsis, so cards in a row stay the same height.
        Text(
            title,
            Modifier
                .padding(top = 6.dp)
                .fillMaxWidth(),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1
        )
    }
}
