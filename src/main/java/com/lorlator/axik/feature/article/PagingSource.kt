/*
 * Loads pages of ArticleModel for Paging 3 from either the help or the board list endpoint, keyed
 * by a 1-based page number. load picks the endpoint from biz and derives the neighbouring keys
 * from the page number and result size. Any failure is passed to GlobalErrorHandler and returned
 * as LoadResult.Error. getRefreshKey maps the anchor position back to a page key.
 */
package com.lorlator.axik.feature.article

import androidx.paging.PagingState

import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.article.model.ArticleModel

class PagingSource(val biz :String): androidx.paging.PagingSource<Int, ArticleModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArticleModel> {
        try {
            // The first load has no key, so it starts at page 1.
            val pageNumber = params.key ?: 1
            val response = if(biz == "help"){
                RetrofitManger.apiService.getHelpListsApi(pageNumber, params.loadSize)
            }else{
                RetrofitManger.apiService.getBoardListsApi(pageNumber, params.loadSize)
            }

            // A missing data or lists field throws here and ends in the catch below as an Error
            // result.
            val schemes = response.data?.lists!!

            val prevKey = if (pageNumber == 1) null else pageNumber - 1
            // 当前页数据少于loadSize时nextKey为null 否则为pageNumber + 1
            val nextKey = if (schemes.size < params.loadSize) null else pageNumber + 1

            return LoadResult.Page(data = schemes, prevKey = prevKey, nextKey = nextKey)
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ArticleModel>): Int? {
        val refreshKey = state.anchorPosition ?: return null
        // Example: an anchor in a page with prevKey 2 gives key 3; on page 1 prevKey is null, so
        // nextKey 2 minus 1 gives 1.
        return state.closestPageToPosition(refreshKey)?.prevKey?.plus(1)
            ?: state.closestPageToPosition(refreshKey)?.nextKey?.minus(1)
    }

}
