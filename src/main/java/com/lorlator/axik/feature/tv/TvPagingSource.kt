/*
 * Loads pages of TvModel from the TV list endpoint for Paging 3, keyed by 1-based page number and
 * filtered by the constructor's values; failures go to GlobalErrorHandler, then return as
 * LoadResult.Error.
 */
package com.lorlator.axik.feature.tv

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.tv.model.TvModel

class TvPagingSource(
    private val sort: String? = null,
    private val keyword: String? = null,
    private val isBest: String = "0",
    private val isVip: Int? = null
) : PagingSource<Int, TvModel>() {

    override suspend fun load(
        params: LoadParams<Int>
    ): LoadResult<Int, TvModel> {
        return try {
            // A null key means the first load, so paging starts at page 1; a missing sort is sent
            // as "new".
            val position = params.key ?: 1
            val response = RetrofitManger.apiService.getTvListsApi(
                keyword = keyword,
                sort = sort ?: "new",
                page = position,
                size = params.loadSize,
                isBest = isBest,
                isVip = isVip
            )
            // A short page ends paging: with loadSize 20 and 13 items, nextKey is null.
            LoadResult.Page(
                data = response.data!!.lists,
                prevKey = if (position == 1) null else position - 1,
                nextKey = if (response.data.lists.size < params.loadSize) null else (position + 1)
            )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }
    }

    /**
     * A closest page with prevKey 2 gives refresh key 3, and a first page (prevKey null, nextKey
     * 2) gives 1.
     */
    override fun getRefreshKey(state: PagingState<Int, TvModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }

}
