/*
 * Exposes a paged article list as a StateFlow. On creation it builds a Pager over PagingSource for
 * the saved biz argument and copies each emitted PagingData into items.
 */
package com.lorlator.axik.feature.article.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.lorlator.axik.feature.article.PagingSource
import com.lorlator.axik.feature.article.model.ArticleModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 文章列表ViewModel
 */
class ListViewModel(
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    var biz = mutableStateOf(savedStateHandle.get<String>("biz"))

    var items = MutableStateFlow<PagingData<ArticleModel>>(PagingData.empty())

    init {
        viewModelScope.launch {
            initItems()
        }
    }

    suspend fun initItems() {
        // Pages hold 12 items, with the next one requested when 5 remain; a null biz falls back to
        // the help list.
        Pager(
            pagingSourceFactory = { PagingSource(biz.value?:"help") },
            config = PagingConfig(
                pageSize = 12,
                prefetchDistance = 5,
                initialLoadSize = 12
            )
        ).flow.cachedIn(viewModelScope).collectLatest {
            // collectLatest keeps running while the cached flow is active, so the coroutine
            // launched in init lasts until viewModelScope is cancelled.
            items.value = it
        }
    }
}
