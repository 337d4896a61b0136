/*
 * Keeps a paged gift ranking list as Compose state and fetches it ten items at a time through
 * getGiftRankApi. Both refresh and loadMore go through load, and the first page is requested as
 * soon as the view model is created. load picks the target page, raises the matching spinner flag
 * and starts a coroutine in viewModelScope. On success it writes into records, moves page forward
 * and recomputes hasMore from the server count. The requesting flag rejects any call made while a
 * request is still running, and the finally block clears it.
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
 * 礼物排行榜数据与分页状态。
 *
 * 请求、分页递进、重复请求保护都集中在这里。
 */
class RankListViewModel : ViewModel() {

    val records: SnapshotStateList<GiftRecordItem> = mutableStateListOf()
    val loading: MutableState<Boolean> = mutableStateOf(false)
    val loadingMore: MutableState<Boolean> = mutableStateOf(false)
    val loadMoreError: MutableState<Boolean> = mutableStateOf(false)
    val hasMore: MutableState<Boolean> = mutableStateOf(true)

    // 这些字段用于协调异步请求：
    // - requesting 阻止刷新与触底加载同时发起网络请求；
    // - page 保存已成功加载的页码，避免失败后错误递增页码。
    private var requesting = false
    private var page = 1

    init {
        load(refresh = true)
    }

    /** 重置分页状态并重新请求第一页。 */
    fun refresh() = load(refresh = true)

    /** 请求下一页；若上一页失败，可直接重试同一页。 */
    fun loadMore() = load(refresh = false)

    private fun load(refresh: Boolean) {
        // A call made during a running request is dropped, not queued. loadMore also stops once
        // hasMore is false, but refresh ignores hasMore.
        if (requesting || (!refresh && !hasMore.value)) return
        // With pages 1 and 2 loaded, page is 2, so loadMore asks for page 3. A failed request
        // leaves page unchanged, so the next loadMore retries the same page.
        val target = if (refresh) 1 else page + 1
        requesting = true
        loadMoreError.value = false
        (if (refresh) loading else loadingMore).value = true
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getGiftRankApi(target, PAGE_SIZE)
                // When data is null, records, page and hasMore keep their old values and no error
                // flag is set.
                response.data?.let { data ->
                    if (refresh) records.clear()
                    records.addAll(data.lists)
                    // With count 25, loading pages 1 to 3 gives 10 + 10 + 5 = 25 records, so
                    // hasMore becomes false.
                    page = target
                    // 使用服务端 count 与本地已加载数量比较，判断是否还有更多。
                    hasMore.value = records.size < data.count
                }
            } catch (e: Exception) {
                // A failed refresh keeps the old records, because they are cleared only after a
                // successful response.
                if (!refresh) loadMoreError.value = true
                GlobalErrorHandler.handle(e)
            } finally {
                // Both spinner flags are reset here, whichever one was raised.
                requesting = false
                loading.value = false
                loadingMore.value = false
            }
        }
    }
}
