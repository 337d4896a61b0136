/*
 * Loads agent member rows for Paging 3, keyed by a page number that starts at 1. Each call asks
 * the API for params.loadSize rows, and failures come back as error results instead of being
 * thrown.
 */
package com.lorlator.axik.feature.agent

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.agent.model.AgentMemberModel

class AgentMemberPagingSource() :
    PagingSource<Int, AgentMemberModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AgentMemberModel> {
        try {
            // A null key marks the first load.
            val page = params.key ?: 1
            val result =
                RetrofitManger.apiService.getAgentMembersApi(
                    page,
                    params.loadSize
                )
            // Missing data or a missing list becomes an empty page. Because 0 is below loadSize,
            // that empty page also ends paging.
            val rows = result.data?.lists ?: emptyList()
            // Page 1 has no previous page. Only a full page implies more may follow: with loadSize
            // 12, page 3 returning 12 rows gives keys 2 and 4, while 7 rows gives a null nextKey.
            return LoadResult.Page(
                data = rows,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (rows.size >= params.loadSize) page + 1 else null
            )
        } catch (e: Exception) {
            // The shared handler sees the error first. Returning Error then lets Paging show it
            // and allow a retry.
            GlobalErrorHandler.handle(e)
            return LoadResult.Error(e)
        }
    }

    /**
     * Finds the page key nearest the anchor from prevKey + 1, else nextKey - 1. For example,
     * prevKey 2 gives 3. With no anchor the result is null.
     */
    override fun getRefreshKey(state: PagingState<Int, AgentMemberModel>): Int? =
        state.anchorPosition?.let {
            val page = state.closestPageToPosition(it)
            page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
        }
}
