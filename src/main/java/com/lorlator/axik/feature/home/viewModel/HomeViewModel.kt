/*
 * Holds the home screen's state as MutableStateFlows that the UI reads, filled by coroutines in
 * viewModelScope that call the Retrofit API service. Construction starts two independent loads:
 * the index payload (ads, banners, channels, actors, preview) and the board list. The index load
 * then resolves a preview URL in its own coroutine and starts the paged video feed. updateData and
 * updateActor refresh one channel's videos or the actor list and raise updateSuccess. Exceptions
 * go to GlobalErrorHandler, and flows not yet assigned keep their previous contents.
 */
package com.lorlator.axik.feature.home.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.Banner
import com.lorlator.axik.core.data.model.Channel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.actor.model.ActorItemModel
import com.lorlator.axik.feature.article.model.ArticleModel
import com.lorlator.axik.feature.video.PagingSource
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {

    val bannerList = MutableStateFlow<List<Banner>>(emptyList())
    val adList = MutableStateFlow<List<Banner>>(emptyList())
    val channels = MutableStateFlow<List<Channel>>(emptyList())
    /**
     * Only ever set to true here, and a StateFlow skips equal values, so collectors see a change
     * only on the first successful refresh.
     */
    val updateSuccess = MutableStateFlow<Boolean>(false)
    val actor = MutableStateFlow<List<ActorItemModel>>(emptyList())
    val boards = MutableStateFlow<List<ArticleModel>>(emptyList())
    var items = MutableStateFlow<PagingData<VideoItemModel>>(PagingData.empty())
    var preview = MutableStateFlow<VideoDetail?>(null)
    var previewUrl = MutableStateFlow("")

    init {
        loadData()
        loadBoards()
    }

    private fun loadBoards() {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getBoardListsApi(
                    size = Size.Board.count,
                ).data

                // A null data payload yields an empty board list rather than leaving the old one.
                boards.value = response?.lists ?: emptyList()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    private fun loadData() {
        viewModelScope.launch {
            try {
                val api = RetrofitManger.apiService

                val response = api.getIndexIndexApi().data

                adList.value = response?.ads ?: emptyList()
                bannerList.value = response?.banner ?: emptyList()
                channels.value = response?.channel ?: emptyList()
                actor.value = response?.actor ?: emptyList()
                preview.value = response?.preview
                // loadPreviewUrl launches a separate coroutine, so the paged feed starts without
                // waiting for the URL.
                response?.preview?.let { loadPreviewUrl(it) }
                // initItems never returns while collecting, so this coroutine stays active until
                // the ViewModel's scope is cancelled.
                initItems()
            } catch (e: Exception) {
                Log.d("首页数据", "loadData: $e")
                GlobalErrorHandler.handle(e)
            }
        }
    }


    private fun loadPreviewUrl(detail: VideoDetail) {
        viewModelScope.launch {
            try {
                // Prefer the direct preview link, otherwise resolve the first video
                val previewValue = runCatching { detail.preview }.getOrNull()
                if (!previewValue.isNullOrBlank()) {
                    previewUrl.value = previewValue
                    return@launch
                }
                val url = runCatching { detail.videos.firstOrNull() }.getOrNull()
                // Without a first video, previewUrl keeps its current value.
                if (url.isNullOrBlank()) return@launch
                val api = RetrofitManger.apiService
                val response = api.getVideosUrlApi(url).data
                // Only the first returned entry's url is used, and an empty or null response sets
                // the URL to an empty string.
                previewUrl.value = response?.firstOrNull()?.url ?: ""
            } catch (e: Exception) {
                Log.d("首页数据", "loadPreviewUrl: $e")
                GlobalErrorHandler.handle(e)
            }
        }
    }

    /**
     * The index picks both the channel whose videos are replaced and the isBest flag. For example,
     * index 1 sends "1" and replaces channels[1].videos, while index 3 sends "0". An index outside
     * the list changes no channel but still sets updateSuccess.
     */
    fun updateData(cid: Int?, index: Int) {
        viewModelScope.launch {
            try {
                val api = RetrofitManger.apiService
                val response = api.getVideosListsApi(
                    cid = cid,
                    sort = "rand",
                    size = Size.Video.count,
                    isBest = if (index == 1) "1" else "0",
                ).data

                val lists = response?.lists ?: emptyList()


                // update applies the mapping to the latest list, so a concurrent change to
                // channels is not lost.
                channels.update { current ->
                    current.mapIndexed { i, channel ->
                        if (i == index) channel.copy(videos = lists) else channel
                    }
                }
                updateSuccess.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun updateActor() {
        viewModelScope.launch {
            try {
                val api = RetrofitManger.apiService
                actor.value = api.getActorListsApi(
                    size = Size.Actor.count,
                ).data?.lists ?: emptyList()
                updateSuccess.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    /**
     * Loads 12 items at first and per page, fetching the next page when the list is within 5 items
     * of its end. cachedIn keeps loaded pages in viewModelScope, and collectLatest suspends until
     * that scope ends.
     */
    suspend fun initItems() {
        Pager(
            config = PagingConfig(
                pageSize = 12,
                prefetchDistance = 5,
                initialLoadSize = 12
            ),
            pagingSourceFactory = { PagingSource() }
        ).flow
            .cachedIn(viewModelScope)
            .collectLatest { pagedData ->
                items.value = pagedData
            }

    }

}
