package com.lorlator.axik.feature.video.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.feature.video.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    var keyword = mutableStateOf("")

    // The running search, cancelled by the next one together with its cached pager.
    private var searchJob: Job? = null

    fun handleSearch() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            initItems()
        }
    }

    var items = MutableStateFlow(PagingData.empty<VideoItemModel>())

    /**
     * Never returns while its coroutine lives, because the cached paging flow does not complete;
     * the pager is cached in that coroutine, so cancelling it releases both.
     */
    suspend fun initItems() {
        // keyword.value is read each time a source is created, so a refresh uses the keyword
        // current at that moment.
        Pager(
            PagingConfig(
                pageSize = 12, prefetchDistance = 5, initialLoadSize = 12
            ), pagingSourceFactory = {
                PagingSource(
                    sort = "new",
                    keyword = keyword.value,
                )
            }).flow.cachedIn(CoroutineScope(currentCoroutineContext())).collectLatest {
            items.value = it
        }
    }
}
