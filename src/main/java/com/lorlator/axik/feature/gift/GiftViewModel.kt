/*
 * Holds the state for a gift raffle screen: the prize grid, the remaining draw count, and two
 * paged lists of records and ranks. All of it lives in Compose snapshot state, so the UI
 * recomposes when it changes. Creating the view model calls loadPage, which fetches the prizes and
 * restarts both lists at page one. A draw goes through raffle, which updates the count and reloads
 * everything when a gift was won. Records and ranks share loadList, each with its own page number
 * and job, and errors go to GlobalErrorHandler without changing state.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.ListResponse
import com.lorlator.axik.core.data.model.Result
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.gift.model.GiftItem
import com.lorlator.axik.feature.gift.model.GiftRaffleResult
import com.lorlator.axik.feature.gift.model.GiftRecordItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Page size used for both the record and the rank requests.
 */
private const val INDEX_PAGE_SIZE = 5

class GiftViewModel : ViewModel() {

    val prizes: SnapshotStateList<GiftItem> = mutableStateListOf<GiftItem>()
    val remainCount: MutableIntState = mutableIntStateOf(0)

    val records = mutableStateListOf<GiftRecordItem>()
    val rankList = mutableStateListOf<GiftRecordItem>()
    val recordHasMore = mutableStateOf(true)
    val rankHasMore = mutableStateOf(true)

    /**
     * Last page loaded successfully; a load-more asks for the page after it.
     */
    private var recordPage = 1
    private var rankPage = 1
    private var recordJob: Job? = null
    private var rankJob: Job? = null

    init { loadPage() }

    fun loadPage() {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.getGiftListsApi().data?.let { page ->
                    prizes.clear()
                    // Only the first 8 prizes are kept, and any beyond that are dropped.
                    prizes.addAll(page.lists.take(8))
                    remainCount.intValue = page.remainCount
                }
            } catch (e: Exception) { GlobalErrorHandler.handle(e) }
        }
        loadRecords(refresh = true)
        loadRank(refresh = true)
    }

    suspend fun raffle(): GiftRaffleResult? {
        return try {
            val r = RetrofitManger.apiService.postGiftRaffleApi()
            // A response without data sets the count to 0.
            remainCount.intValue = r.data?.remainCount ?: 0
            // A won gift calls loadPage, which refetches the prizes and the count and restarts
            // both lists at page one.
            if (r.data?.gift != null) loadPage()
            r.data
        } catch (e: Exception) { GlobalErrorHandler.handle(e); null }
    }

    /**
     * Draws once through [raffle] and gives the index in [prizes] of the prize won, or -1 when no
     * draw happened or the prize is not among them.
     */
    suspend fun draw(): Int {
        val result = raffle() ?: return -1
        return prizes.indexOfFirst { it.id == result.gift?.id }
    }

    fun loadRecords(refresh: Boolean = false) {
        // A load-more while one is running would fetch and append the same page again.
        if (!refresh && recordJob?.isActive == true) return
        // A refresh skips the running check and starts a new job even while one is active.
        recordJob = viewModelScope.launch { loadList(refresh, { recordPage }, { recordPage = it }, records, recordHasMore) { p -> RetrofitManger.apiService.getGiftRecordApi(p, INDEX_PAGE_SIZE) } }
    }

    fun loadRank(refresh: Boolean = false) {
        if (!refresh && rankJob?.isActive == true) return
        rankJob = viewModelScope.launch { loadList(refresh, { rankPage }, { rankPage = it }, rankList, rankHasMore) { p -> RetrofitManger.apiService.getGiftRankApi(p, INDEX_PAGE_SIZE) } }
    }

    // Loads the first page on refresh, otherwise the next one, and appends it to the list.
    private suspend fun loadList(
        refresh: Boolean,
        currentPage: () -> Int,
        setPage: (Int) -> Unit,
        list: MutableList<GiftRecordItem>,
        hasMore: MutableState<Boolean>,
        request: suspend (Int) -> Result<ListResponse<GiftRecordItem>>,
    ) {
        // With recordPage at 2, a load-more asks for page 3.
        val p = if (refresh) 1 else currentPage() + 1
        try {
            // Null data or a thrown error leaves the list and page as they were, so the next
            // load-more asks for the same page again.
            val resp = request(p).data ?: return
            if (refresh) list.clear()
            list.addAll(resp.lists)
            setPage(p)
            // With count 12 and page size 5, pages 1 to 3 give 5, 10 and 12 items, so hasMore
            // turns false after the third.
            hasMore.value = list.size < resp.count
        } catch (e: Exception) { GlobalErrorHandler.handle(e) }
    }
}
