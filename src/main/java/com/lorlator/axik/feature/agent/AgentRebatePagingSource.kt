/*
 * Fetches agent rebate records page by page for Paging 3, using 1-based page numbers as keys. The
 * page size is taken from params.loadSize, and errors are reported and returned rather than
 * thrown.
 */
package com.lorlator.axik.feature.agent

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.agent.model.AgentRebateModel

class AgentRebatePagingSource() :
    PagingSource<Int, AgentRebateModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AgentRebateModel> {
        try {
            // With no key this is the initial load, so it starts at page 1.
            val page = params.key ?: 1
            val result =
                RetrofitManger.apiService.getAgentRebatesApi(
                    page,
                    params.loadSize
                )
            // A null body or list is treated as no rows. That also stops further loading, since
            // zero rows is below loadSize.
            val rows = result.data?.lists ?: emptyList()
            // There is no previous key at page 1. A next key is given only when the page came back
            // full: page 2 with loadSize 12 yields 12 rows, so nextKey is 3.
            return LoadResult.Page(
                data = rows,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (rows.size >= params.loadSize) page + 1 else null
            )
        } catch (e: Exception) {
            // The error is handled globally first, then wrapped so Paging can present a retry
            // state.
            GlobalErrorHandler.handle(e)
            return LoadResult.Error(e)
        }
    }

    /**
     * Rebuilds the current page number near the anchor. If prevKey is null, it falls back to
     * nextKey - 1, so nextKey 2 gives page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, AgentRebateModel>): Int? =
        state.anchorPosition?.let {
            val page = state.closestPageToPosition(it)
            page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
        }
}
