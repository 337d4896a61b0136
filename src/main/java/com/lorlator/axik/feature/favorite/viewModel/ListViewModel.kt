/*
 * Exposes a paged list of video items: construction launches a coroutine that builds a pager over
 * PagingSource and copies each page snapshot into items.
 */
package com.lorlator.axik.feature.favorite.viewModel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.lorlator.axik.feature.favorite.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    var items = MutableStateFlow(PagingData.empty<VideoItemModel>())

    init {
        initializeData()
    }

    fun initializeData() {
        viewModelScope.launch {
            initItems()
        }
    }

    /**
     * Never returns while viewModelScope lives, because collectLatest keeps collecting; pages load
     * 12 at a time, and the next one is requested once the UI reads within 5 items of the loaded
     * end.
     */
    suspend fun initItems() {
        Pager(
            config = PagingConfig(
                pageSize = 12,
                prefetchDistance = 5,
                initialLoadSize = 12
            )


            , pagingSourceFactory = { PagingSource() }
        ).flow.cachedIn(viewModelScope).collectLatest { pagingData -> items.value = pagingData }
    }

}
