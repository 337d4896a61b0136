/*
 * Pages through the account records of one BizType for the Paging library, with the same scheme as
 * the withdrawal list. Page numbers start at 1, each request asks for loadSize items, and errors
 * are passed to GlobalErrorHandler and returned as an error result.
 */
package com.lorlator.axik.feature.wallet

import androidx.paging.PagingState
import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.wallet.model.AccountModel

class PagingSource(
    private val bizType: BizType
    ): androidx.paging.PagingSource<Int, AccountModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AccountModel> {
        return try {
            val nextPageNumber = params.key ?: 1
            val response = RetrofitManger.apiService.getAccountListApi(bizType, page = nextPageNumber, size = params.loadSize)
            // A page shorter than loadSize ends the list: with loadSize 20, a page of 12 items
            // gets no nextKey, while 20 items lead to the next page number.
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

    override fun getRefreshKey(state: PagingState<Int, AccountModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
