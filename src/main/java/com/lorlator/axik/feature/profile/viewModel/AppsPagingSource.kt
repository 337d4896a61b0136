/*
 * Loads recommended apps page by page for the Paging library, keyed by 1-based page numbers. Each
 * load requests params.loadSize items for one page and wraps every returned item in an AppModel
 * whose int state starts at -1. It reports the neighbouring page numbers, and any exception goes
 * to GlobalErrorHandler and comes back as LoadResult.Error.
 */
package com.lorlator.axik.feature.profile.viewModel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.profile.model.AppModel

class AppsPagingSource : PagingSource<Int, AppModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AppModel> {
        return try {
            // A null key means the first load, so paging starts at page 1.
            val currentKey = params.key ?: 1
            val response = RetrofitManger.apiService.getRecommendAppApi(currentKey, params.loadSize)
            val list = mutableStateListOf<AppModel>()
            response.data?.let{ dl ->
                for(item in dl){
                    list.add(AppModel(
                        item.id, item.name, item.image, item.desc, item.url, mutableIntStateOf(-1), item.sort, item.isShow
                    ))
                }
            }
            LoadResult.Page(
                data = list,
                prevKey = if (currentKey == 1) null else currentKey - 1,
                nextKey = if ((response.data?.size?:0) < params.loadSize) null else currentKey + 1
            )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, AppModel>): Int? {
        // Derive the key from the page closest to the anchor position.
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
        }
    }
}
