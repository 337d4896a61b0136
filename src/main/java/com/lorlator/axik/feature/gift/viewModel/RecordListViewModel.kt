/*
 * Loads the user's gift-sending records page by page through getGiftRecordApi and exposes the
 * list, loading flags and end-of-list flag as Compose state. The first page is requested during
 * construction. refresh and loadMore share one load path that targets page 1 or page + 1. A
 * private requesting flag stops a refresh and a load-more from overlapping. The list only changes
 * when the server returns data.
 */
package com.lorlator.axik.feature.gift.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.gift.model.GiftRecordItem
import kotlinx.coroutines.launch

private const val PAGE_SIZE = 10

/**
 * 礼物送礼记录数据与分页状态。
 *
 * 请求、分页递进、重复请求保护都集中在这里。
 */
class RecordListViewModel : ViewModel() {

    val records: SnapshotStateList<GiftRecordItem> = mutableStateListOf()
    val loading: MutableState<Boolean> = mutableStateOf(false)
    val loadingMore: MutableState<Boolean> = mutableStateOf(false)
    val loadMoreError: MutableState<Boolean> = mutableStateOf(false)
    val hasMore: MutableState<Boolean> = mutableStateOf(true)

    // 这些字段用于协调异步请求。
    private var requesting = false
    private var page = 1

    init {
        load(refresh = true)
    }

    fun refresh() = load(refresh = true)

    fun loadMore() = load(refresh = false)

    private fun load(refresh: Boolean) {
        // A refresh or load-more that arrives mid-request is ignored, so a caller must call again
        // after the current request finishes.
        if (requesting || (!refresh && !hasMore.value)) return
        // After a refresh succeeds, page is 1, so the following loadMore requests page 2.
        val target = if (refresh) 1 else page + 1
        requesting = true
        loadMoreError.value = false
        (if (refresh) loading else loadingMore).value = true
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getGiftRecordApi(target, PAGE_SIZE)
                // A response without data ends the request and leaves the list and paging
                // untouched.
                response.data?.let { data ->
                    if (refresh) records.clear()
                    records.addAll(data.lists)
                    // page advances only after the items are added, so an exception leaves the
                    // last loaded page in place.
                    page = target
                    // 使用服务端 count 与本地已加载数量比较，判断是否还有更多。
                    hasMore.value = records.size < data.count
                }
            } catch (e: Exception) {
                // The error flag is cleared at the start of every load, so it shows only the
                // latest load-more failure.
                if (!refresh) loadMoreError.value = true
                GlobalErrorHandler.handle(e)
            } finally {
                // Runs on success, failure and cancellation, so requesting never stays stuck as
                // true.
                requesting = false
                loading.value = false
                loadingMore.value = false
            }
        }
    }
}
