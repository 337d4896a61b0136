/*
 * Exposes paged video items as a state flow. Construction launches a coroutine that builds a pager
 * and copies each PagingData it emits into items, so the UI only observes items and never touches
 * the pager.
 */
package com.lorlator.axik.feature.history.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.feature.history.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Starts as empty PagingData so observers have a value before the first page arrives. Each
     * pager emission replaces it.
     */
    var items = MutableStateFlow<PagingData<VideoItemModel>>(PagingData.empty())

    init {
        initializeData()
    }

    fun initializeData() {
        viewModelScope.launch {
            initItems()
        }
    }

    suspend fun initItems() {
        // Loads 12 items at first and 12 per page after that. A further page is requested once
        // access comes within 5 items of the loaded end. Each refresh builds a fresh PagingSource
        // from the factory.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 12,
                prefetchDistance = 5,
                initialLoadSize = 12
            ),
            pagingSourceFactory = { PagingSource() }
        )

        // cachedIn keeps loaded pages tied to viewModelScope. collectLatest keeps suspending while
        // the pager emits, so initItems does not return after the first page.
        pager.flow.cachedIn(viewModelScope).collectLatest {
            items.value = it
        }
    }
}
