/*
 * Holds the state of a short-video detail screen for the id taken from saved state. Setting
 * lazyLoadDataFlag to true fetches the detail, fills vids with its video ids and videoList with
 * one empty slot per id, then fetches play URLs around index 0. getVideoUrlsList fills more slots
 * as the index moves. The favorite calls post to the API, update detail in place and report
 * through the global success and error handlers.
 */
package com.lorlator.axik.feature.video.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.core.data.model.FavoriteRequest
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoUrl

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ShortDetailViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * The id must be present in saved state, or checkNotNull throws when the view model is
     * constructed.
     */
    private val id: Any = checkNotNull(savedStateHandle.get<Any>("id"))

    var detail = mutableStateOf<VideoDetail?>(null)

    val lazyLoadDataFlag = mutableStateOf(false)
    val vids = mutableStateListOf<String>()
    /**
     * Holds one slot per entry of vids at the same index; null means the URLs for that video are
     * not fetched yet.
     */
    val videoList = mutableStateListOf<List<VideoUrl>?>()
    val videoUrls = MutableStateFlow<List<VideoUrl>?>(null)
    init {
        // 当 lazyLoadDataFlag 变为 true 时，触发 loadData
        viewModelScope.launch {
            // snapshotFlow emits the current value and then each change, so loadData runs each
            // time the flag becomes true.
            snapshotFlow { lazyLoadDataFlag.value }
                .collect { shouldLoad ->
                    if (shouldLoad) {
                        loadData()
                    }
                }
        }
    }

    suspend fun addFavorite() {
        try {
            val res =
                RetrofitManger.apiService.postFavoriteAddApi(request = FavoriteRequest(id.toString()))

            // Assigning a copy sets a new state value so readers see isFavorite change; the count
            // is then changed on that new object.
            detail.value = detail.value?.copy(isFavorite = 1)
            detail.value?.favoriteCount = detail.value?.favoriteCount!! + 1


            GlobalSuccessHandler.handle(res.msg ?: "收藏成功")

        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun deleteFavorite() {
        try {
            val res =
                RetrofitManger.apiService.postFavoriteDeleteApi(request = FavoriteRequest(id.toString()))
            detail.value?.favoriteCount = detail.value?.favoriteCount!! - 1
            detail.value = detail.value?.copy(isFavorite = 0)
            GlobalSuccessHandler.handle(res.msg ?: "取消收藏")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun loadData() {
        try {
            val res = RetrofitManger.apiService.getVideosDetailApi(id)
            detail.value = res.data

            vids.addAll(res.data?.videos ?: emptyList())
            // Mapping each id to null keeps videoList the same size as vids, so writing by index
            // in getVideoUrlsList stays in bounds.
            videoList.addAll(res.data?.videos?.map { null } ?: emptyList())
            if (vids.isNotEmpty()) {
                getVideoUrlsList(0)
            }

        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }


    suspend fun getVideoUrlsList(index: Int) {
        if (vids.isEmpty()) return

        // With 5 vids, index 0 gives the window 0..2 and index 4 gives 2..4.
        val start = (index - 2).coerceAtLeast(0)
        val end = (index + 2).coerceAtMost(vids.size - 1)

        // 先加载当前 index
        if (videoList.getOrNull(index).isNullOrEmpty()) {
            // The current index is fetched before its neighbours, and the requests run one after
            // another.
            videoList[index] =
                RetrofitManger.apiService.getVideosUrlApi(vids[index]).data
        }

        // 再加载前后 ±2（跳过 index 自己）
        for (i in start..end) {
            if (i == index) continue
            // Slots that hold an empty list are fetched again, as well as null ones.
            if (videoList.getOrNull(i).isNullOrEmpty()) {
                videoList[i] = RetrofitManger.apiService.getVideosUrlApi(vids[i]).data
            }
        }
    }

}
