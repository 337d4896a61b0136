/*
 * Loads a video's comments page by page from the API for Paging, using 1-based page numbers as
 * keys. Failures, including a response without data, are reported to GlobalErrorHandler and
 * returned as an error result.
 */
package com.lorlator.axik.feature.video

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.model.CommentItemModel

class CommentPagingSource(private val videoId: Int) : PagingSource<Int, CommentItemModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CommentItemModel> {
        return try {
            val page = params.key ?: 1
            val response = RetrofitManger.apiService.getCommentsApi(
                page = page,
                size = params.loadSize,
                videoId = videoId
            )

            // A short page ends the list: with loadSize 20 and 12 comments returned, nextKey is
            // null, and page 1 has no previous key.
            LoadResult.Page(
                data = response.data!!.lists,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (response.data.lists.size < params.loadSize) null else page + 1
            )

        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, CommentItemModel>): Int? {
        // A closest page with prevKey 2 gives refresh key 3; otherwise its nextKey minus one is
        // used.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
