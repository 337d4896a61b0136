/*
 * Loads the wallet account screen. On creation it fetches the user's balance and score into two
 * string flows, then builds a paged list of account records for the given bizType and pushes each
 * PagingData snapshot into items. Both steps run in order in one coroutine, so the list starts
 * only after the user-info request has finished or failed.
 */
package com.lorlator.axik.feature.wallet.viewModel

import android.util.Log

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingConfig
import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.wallet.model.AccountModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountViewModel(private val bizType: BizType) : androidx.lifecycle.ViewModel() {
    var items = MutableStateFlow(PagingData.empty<AccountModel>())
    val userMoney = MutableStateFlow("")
    val userScore = MutableStateFlow("")

    init {
        viewModelScope.launch {
            getUserInfo()

            initItems()
        }
    }

    suspend fun initItems() {
        // Pages hold 12 records, the next page is fetched once the list is within 5 of its end,
        // and the first load is also 12. collectLatest never returns while viewModelScope is
        // active.
        Pager(PagingConfig(12, 5, initialLoadSize = 12), pagingSourceFactory = {
            com.lorlator.axik.feature.wallet.PagingSource(
                bizType
            )
        }).flow.cachedIn(viewModelScope).collectLatest { value ->
            items.value = value
        }
    }

    private suspend fun getUserInfo() {
        try {
            val response = RetrofitManger.apiService.getUserCenterApi()
            // A null data body shows "0.00" and "0" instead; if the request throws, both flows
            // keep their empty initial value.
            userMoney.value = response.data?.userMoney ?: "0.00"
            userScore.value = response.data?.userScore ?: "0"
            Log.d("账户明细", "getUserInfo: ${userScore.value}")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }

    }
}
