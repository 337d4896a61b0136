/*
 * Loads actor pages from the actor list API for Paging, using 1-based page numbers as keys and
 * passing the optional keyword through. If a call throws, or the lists field is missing, the error
 * goes to GlobalErrorHandler and comes back as LoadResult.Error.
 */
package com.lorlator.axik.feature.actor

import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.actor.model.ActorItemModel

class PagingSource(private val keyword: String? = null) :
    androidx.paging.PagingSource<Int, ActorItemModel>() {
    override suspend fun load(
        params: LoadParams<Int>,
    ): LoadResult<Int, ActorItemModel> =
        try {
            val nextPageNumber = params.key ?: 1
            val result = RetrofitManger.apiService.getActorListsApi(keyword, nextPageNumber, params.loadSize)
            // A short page ends paging. With loadSize 20, page 3 returning 20 items gives nextKey
            // 4, while 12 items gives null.
            LoadResult.Page(
                data = result.data?.lists!!,
                prevKey = if (nextPageNumber == 1) null else nextPageNumber - 1,
                nextKey = if (result.data!!.lists!!.size < params.loadSize) {
                    // 说明已经到底了
                    null
                } else {
                    nextPageNumber + 1
                },
            )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }

    /**
     * Returns the anchor page's own number, taken as prevKey + 1, or as nextKey - 1 on page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, ActorItemModel>): Int? =
        state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
}
