/*
 * Serves one video's comments as a paged flow and posts new comments to it. The pager is cached in
 * viewModelScope, so collectors share it until the ViewModel is cleared, and addComment reports
 * its outcome through the global success and error handlers.
 */
package com.lorlator.axik.feature.video.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.core.data.model.AddCommentRequest
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.video.CommentPagingSource
import com.lorlator.axik.feature.video.model.CommentItemModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class CommentViewModel(videoId: Int) : ViewModel() {
    private val vid = videoId
    /**
     * The next page is requested within 5 items of the end: with 12 loaded, reaching index 7
     * fetches 12 more. Each invalidation builds a fresh CommentPagingSource for vid.
     */
    val items: Flow<PagingData<CommentItemModel>> = Pager(
        PagingConfig(
            pageSize = 12,
            prefetchDistance = 5,
            initialLoadSize = 12
        ),
        pagingSourceFactory = { CommentPagingSource(vid) }).flow.cachedIn(viewModelScope)

    /** Posts [content]; [onSuccess] runs once the server has taken it. */
    fun addComment(content: String, onSuccess: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.addCommentApi(AddCommentRequest(vid, content))
                // Falls back to a fixed default message when the server sends none.
                GlobalSuccessHandler.handle(result.msg ?: "发布成功")
                onSuccess()
            } catch (e: Exception) {
                // Any thrown Exception lands here, so onSuccess is skipped.
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
