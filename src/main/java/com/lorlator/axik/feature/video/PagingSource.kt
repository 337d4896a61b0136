/*
 * Supplies video items page by page from the video list API, keyed by page number starting at 1.
 * Each load sends the filters fixed at construction plus the page and load size, and turns the
 * reply into a page with neighbouring keys.
 */
package com.lorlator.axik.feature.video

import androidx.paging.PagingState
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.model.VideoItemModel

class PagingSource(
    private val cid: Int? = null,
    private val typeId: Int? = null,
    private val sort: String? = null,
    private val keyword: String? = null,
    private val isBest: String = "0",
    private val isVip: Int? = null,
    private val areaId: Int? = null,
    private val yearId: Int? = null,
) : androidx.paging.PagingSource<Int, VideoItemModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, VideoItemModel> {
        // A null key means the first load, so it starts at page 1.
        val page = params.key ?: 1
        return try {
            RetrofitManger.apiService.getVideosListsApi(
                cid,
                typeId,
                keyword,
                sort ?: "new",
                page,
                params.loadSize,
                1,
                isBest,
                isVip,
                areaId,
                yearId,
            ).let {
                // A missing data or lists value throws here, and the catch below turns it into an
                // error result.
                val lists = it.data?.lists!!
                LoadResult.Page(
                    data = lists,
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (lists.size >= params.loadSize) page + 1 else null,
                )
            }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            // After reporting, the error is returned so paging shows a failed load instead of
            // crashing.
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, VideoItemModel>): Int? {
        // Recovers the page at the anchor: a prevKey of 2 gives 3, and without a prevKey it falls
        // back to nextKey minus 1.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
