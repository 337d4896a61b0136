/*
 * Watch-history pages are fetched from the API, with the page number as the paging key, starting
 * at 1. A failure is reported to GlobalErrorHandler and returned as LoadResult.Error so Paging can
 * show its error state.
 */
package com.lorlator.axik.feature.history

import androidx.paging.PagingState

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.model.VideoItemModel

class PagingSource : androidx.paging.PagingSource<Int, VideoItemModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VideoItemModel> {
        return try {
            // A null key means the first load, so it starts at page 1.
            val pageNumber = params.key ?: 1
            val result = RetrofitManger.apiService
                .getHistoryListsApi(pageNumber, params.loadSize)
            // If data or lists is null, !! throws, and the catch below turns it into an Error
            // result.
            val lists = result.data?.lists!!
            LoadResult.Page(
                data = lists,
                prevKey = if (pageNumber == 1) null else pageNumber - 1,
                nextKey = if (result.data!!.lists.size < params.loadSize) null else pageNumber + 1
            )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }
    }

    /**
     * The page nearest the anchor gives its own number: prevKey 2 plus 1 gives 3, or nextKey 2
     * minus 1 gives 1 for the first page. A null anchor returns null, and load then starts at page
     * 1.
     */
    override fun getRefreshKey(state: PagingState<Int, VideoItemModel>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }


}
