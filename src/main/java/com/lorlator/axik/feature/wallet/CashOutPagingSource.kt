/*
 * Loads the withdrawal list page by page for the Paging library. Each load asks the API for one
 * 1-based page of loadSize items, and another page is offered only when this one came back full.
 * Any exception is handed to GlobalErrorHandler and returned as an error result instead of being
 * thrown.
 */
package com.lorlator.axik.feature.wallet

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.wallet.model.CashOutModel

class CashOutPagingSource:
    PagingSource<Int, CashOutModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CashOutModel> {
        return try {
            // A null key means the first load, which starts at page 1.
            val nextPageNumber = params.key ?: 1
            val response = RetrofitManger.apiService.getWithdrawListApi(nextPageNumber, params.loadSize)
            LoadResult.Page(
                data = response.data?.lists!!,
                prevKey = if (nextPageNumber == 1) null else nextPageNumber -1,
                nextKey = if (response.data!!.lists.size >= params.loadSize) nextPageNumber + 1 else null
            )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }
    }

    /**
     * Reuses the page nearest the anchor: its prevKey plus one, or else its nextKey minus one, is
     * that page's own number, so prevKey 2 gives 3.
     */
    override fun getRefreshKey(state: PagingState<Int, CashOutModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
