/*
 * Provides the paged cash-out records list. On creation it starts a Pager over CashOutPagingSource
 * and copies each PagingData snapshot into items for the UI to collect.
 */
package com.lorlator.axik.feature.wallet.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.lorlator.axik.feature.wallet.CashOutPagingSource
import com.lorlator.axik.feature.wallet.model.CashOutModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CashOutViewModel:ViewModel() {
    var items = MutableStateFlow(PagingData.empty<CashOutModel>())

    init {
        viewModelScope.launch {
            initItems()
        }
    }
    suspend fun initItems() {
        // Uses the same settings as the account list: 12 per page, with a prefetch 5 records
        // ahead. The collection keeps running until viewModelScope is cleared.
        Pager(PagingConfig(12, 5, initialLoadSize = 12), pagingSourceFactory = {
            CashOutPagingSource(
            )
        }).flow.cachedIn(viewModelScope).collectLatest { value ->
            items.value = value
        }
    }
}
