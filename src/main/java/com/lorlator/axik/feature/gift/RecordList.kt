/*
 * Shows the user's prize records as a scrolling list under a fixed title bar, and loads further
 * pages through RecordListViewModel as the user nears the end. A LaunchedEffect watches the last
 * visible row index and calls loadMore when it comes within three of the record count. A single
 * footer row reflects the model's loading, error, empty and end flags.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.weUI.loading.LoadMoreType
import com.lorlator.axik.components.weUI.loading.WeLoadMore
import com.lorlator.axik.core.utils.SetupStatusBarStyle
import com.lorlator.axik.feature.gift.viewModel.RecordListViewModel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * All of the user's wins (gift/record), in the rows of the lottery page's records tab. The next
 * page loads once the last visible row is within three of the end.
 */
@Composable
fun RecordList(
    navController: NavController,
    model: RecordListViewModel = viewModel(),
) {
    SetupStatusBarStyle(true)
    val lazyListState = rememberLazyListState()
    val records = model.records

    // Keyed on the list state, the collector starts once and keeps running while the screen is
    // composed. filterNotNull skips layouts with no visible rows, and distinctUntilChanged fires
    // once per new last index. With 20 records, loadMore runs once the last visible index reaches
    // 17, and the footer row at index 20 also counts.
    LaunchedEffect(lazyListState) {
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
            .filterNotNull()
            .distinctUntilChanged()
            .collect { lastVisible -> if (lastVisible >= records.size - 3) model.loadMore() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 43.dp)
                .height(48.dp)
        ) {
            IconButton(
                onClick = { navController.popBackStack() },
                modifier = Modifier.align(Alignment.CenterStart),
                content = RecordListSingletons.backIcon
            )
            Text(
                text = "我的抽奖记录",
                modifier = Modifier.align(Alignment.Center),
                color = Color.Black,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyListState) {
            items(records) { GiftRecordRow(item = it) }
            // Loading beats error, error beats the empty and end-of-list notes.
            item {
                // When no branch matches, that is, records are present, more pages exist and
                // nothing is loading or failed, the footer row is empty. Clicking the error row
                // retries through loadMore.
                when {
                    model.loading.value || model.loadingMore.value -> WeLoadMore(type = LoadMoreType.LOADING)
                    model.loadMoreError.value -> LoadingIndicator(state = "error", onClick = { model.loadMore() })
                    records.isEmpty() -> WeLoadMore(type = LoadMoreType.EMPTY_DATA)
                    !model.hasMore.value -> WeLoadMore(type = LoadMoreType.NO_MORE_DATA)
                }
            }
        }
    }
}
