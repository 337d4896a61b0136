/*
 * Full-screen paged list of recommended apps. AppsListViewModel.items is collected into
 * LazyPagingItems, each loaded row is drawn with AppItem, and the append load state picks the
 * footer: a spinner, a retry item or the no-more text.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import com.lorlator.axik.feature.profile.viewModel.AppsListViewModel

/**
 * All recommended apps (index/recommendApp, paged), each an AppItem as on the mine page.
 */
@Composable
fun MyApps(navController: NavController, model: AppsListViewModel = viewModel()) {
    // collectAsLazyPagingItems ties collection to this composition, so pages load only while the
    // screen is shown.
    val items = model.items.collectAsLazyPagingItems()
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsMyApps.title,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsMyApps.backIcon)
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        LazyColumn(
            Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(horizontal = 14.dp)
        ) {
            // Reading items[index] lets Paging notice how far the user has scrolled and load
            // further pages; a null placeholder draws nothing.
            items(items.itemCount) { index -> items[index]?.let { AppItem(it) } }
            // Only append states get a footer. NotLoading before the end adds nothing, and on
            // Error, retry re-runs the failed load, for example after the network returns.
            when (val append = items.loadState.append) {
                is LoadState.Loading -> item(content = ComposableSingletonsMyApps.loadingItem)
                is LoadState.Error -> item { LoadingIndicator(state = "error") { items.retry() } }
                is LoadState.NotLoading ->
                    if (append.endOfPaginationReached) item(content = ComposableSingletonsMyApps.noMoreItem)
            }
        }
    }
}
