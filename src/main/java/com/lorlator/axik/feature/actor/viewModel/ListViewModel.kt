/*
 * Keeps a search keyword and a flow of paged actor items. On creation it starts a Pager whose
 * latest PagingData is written into items for the UI to collect.
 */
package com.lorlator.axik.feature.actor.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.feature.actor.PagingSource
import com.lorlator.axik.feature.actor.model.ActorItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * The factory reads this value only when it builds a PagingSource. A changed keyword therefore
     * takes effect on the next refresh or invalidation, not at once.
     */
    var keyword = mutableStateOf("")
    var items = MutableStateFlow<PagingData<ActorItemModel>>(PagingData.empty())

    init {
        initializeData()
    }

    fun initializeData() {
        viewModelScope.launch {
            initItems()
        }
    }

    /**
     * This never returns while viewModelScope lives. cachedIn keeps loaded pages for new
     * collectors, and each emission replaces items. The first load asks for 12 rows, as does each
     * later page, and the next page is fetched when 5 unseen items remain.
     */
    suspend fun initItems() = Pager(
        config = PagingConfig(
            pageSize = 12,             // 每次加载的大小
            prefetchDistance = 5,      // 在剩余多少项时提前请求下一页
            enablePlaceholders = false,// 是否启用占位符
            initialLoadSize = 12       // 初次加载的数量
        ),
        pagingSourceFactory = { PagingSource(keyword = keyword.value) }
    )
        .flow
        .cachedIn(viewModelScope)
        .collectLatest { items.value = it }
}
