/*
 * Loads the favorite video list page by page for Paging, turning each API response into a page
 * with neighbouring page numbers as keys and any failure into an error result.
 */
package com.lorlator.axik.feature.favorite

import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.model.VideoItemModel

class PagingSource : androidx.paging.PagingSource<Int, VideoItemModel>() {
    override suspend fun load(
        params: LoadParams<Int>,
    ): LoadResult<Int, VideoItemModel> = try {
        // A null key means the first load; pages are numbered from 1.
        val currentPage = params.key ?: 1
        // If data or lists is null, the !! throws and the catch returns an error.
        val response = RetrofitManger.apiService.getFavoriteListsApi(
            currentPage,
            params.loadSize,
        ).data?.lists!!
        // A short page, such as 7 items when loadSize is 20, ends paging.
        LoadResult.Page(
            data = response,
            prevKey = if (currentPage == 1) null else currentPage - 1,
            nextKey = if (response.size < params.loadSize) null else currentPage + 1,
        )
    } catch (e: Exception) {
        GlobalErrorHandler.handle(e)
        LoadResult.Error(e)
    }

    override fun getRefreshKey(state: PagingState<Int, VideoItemModel>): Int? {
        // Recovers the number of the page nearest the anchor as its prevKey plus 1, or else its
        // nextKey minus 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
