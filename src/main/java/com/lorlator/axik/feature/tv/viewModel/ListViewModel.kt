/*
 * Exposes a paged list of TvModel items for a screen, filtered by the current keyword and sorted
 * by the "new" order. On construction it starts a coroutine that builds a Pager, caches its flow
 * in the view model scope and copies each emitted PagingData into items, which the UI collects.
 */
package com.lorlator.axik.feature.tv.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.feature.tv.TvPagingSource
import com.lorlator.axik.feature.tv.model.TvModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    var keyword: MutableState<String> = mutableStateOf("")

    var items = MutableStateFlow(PagingData.empty<TvModel>())

    init {
        initializeData()
    }

    fun initializeData() {
        viewModelScope.launch {
            initItems()

        }
    }

    suspend fun initItems() {
        Pager(
            config = PagingConfig(
                pageSize = Size.Video.count,
                initialLoadSize = Size.Video.count,
                prefetchDistance = 5
            ),
            pagingSourceFactory = { TvPagingSource(sort = "new", keyword = keyword.value) }
        ).flow
            .cachedIn(viewModelScope)
            .collectLatest { pagingData ->
                items.value = pagingData
            }
    }
}
