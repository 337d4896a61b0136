/*
 * Supplies agent withdrawal records to Paging 3 by 1-based page number, requesting params.loadSize
 * rows per call. It stops when a short page arrives and reports failures through the global
 * handler.
 */
package com.lorlator.axik.feature.agent

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel

class AgentWithdrawPagingSource() :
    PagingSource<Int, AgentWithdrawRecordModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AgentWithdrawRecordModel> {
        try {
            // A null key means the first request, so it begins at page 1.
            val page = params.key ?: 1
            val result =
                RetrofitManger.apiService.getAgentWithdrawsApi(
                    page,
                    params.loadSize
                )
            // An absent response list counts as empty. An empty page ends the list, because its
            // size of 0 cannot reach loadSize.
            val rows = result.data?.lists ?: emptyList()
            // Page 1 gets no prevKey, and every later page points one back. A short page ends
            // paging: 5 rows returned for loadSize 12 gives a null nextKey.
            return LoadResult.Page(
                data = rows,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (rows.size >= params.loadSize) page + 1 else null
            )
        } catch (e: Exception) {
            // The exception goes to the shared handler, then back to Paging as an Error result so
            // loading can be retried.
            GlobalErrorHandler.handle(e)
            return LoadResult.Error(e)
        }
    }

    /**
     * The key to refresh from is the anchor page's prevKey + 1 or nextKey - 1, such as prevKey 4
     * giving 5. It is null when nothing is anchored.
     */
    override fun getRefreshKey(state: PagingState<Int, AgentWithdrawRecordModel>): Int? =
        state.anchorPosition?.let {
            val page = state.closestPageToPosition(it)
            page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
        }
}
