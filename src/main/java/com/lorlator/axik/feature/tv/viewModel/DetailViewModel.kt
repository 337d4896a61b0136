/*
 * Backs a TV item detail screen. loadData fetches the item by id and fills the play URL, the
 * banner images and a list of related videos. It then fetches the ad list and an ad video and
 * decides whether the ad should start. Compose state and StateFlows hold these results for the UI
 * to observe. isLoaded turns true only after every step of loadData succeeds. The suspend favorite
 * and zan actions post videoId and, once the call returns, update the matching flag and count in
 * detail.
 */
package com.lorlator.axik.feature.tv.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.AdVideoModel
import com.lorlator.axik.core.data.model.FavoriteRequest
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.core.utils.getAdList
import com.lorlator.axik.feature.tv.model.TvModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DetailViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Read once at construction. A missing "id" argument makes checkNotNull throw, so the
     * ViewModel cannot be created without it.
     */
    private val id: Any = checkNotNull(savedStateHandle.get<Any>("id"))

    /** The id of the item shown: the route's until loadData shows another. */
    val videoId: String
        get() = (detail.value?.id ?: id).toString()
    var detail: MutableState<TvModel?> = mutableStateOf<TvModel?>(null)
    val isLoaded: MutableState<Boolean> = mutableStateOf(false)
    var playUrl: MutableState<String> = mutableStateOf("")

    val adList = MutableStateFlow<List<AdModel>>(emptyList())
    var adVideo: MutableState<AdVideoModel?> = mutableStateOf<AdVideoModel?>(null)
    var isAdPlaying: MutableState<Boolean> = mutableStateOf(false)
    var adPlayed: MutableState<Boolean> = mutableStateOf(false)

    val bannerList = MutableStateFlow<List<String>>(emptyList())
    var videoList: SnapshotStateList<TvModel> = mutableStateListOf<TvModel>()

    init {
        // Loading starts as soon as the ViewModel is created, so the screen need not call loadData
        // for the first fetch.
        loadData()
    }

    fun loadData(itemId: Int? = null) {
        viewModelScope.launch {
            try {
                // An explicit itemId applies to this fetch only; id itself never changes, and the
                // favorite and zan calls send the id of the item shown (videoId).
                val targetId: Any = itemId ?: id
                val result = RetrofitManger.apiService.getTvDetailApi(targetId)
                detail.value = result.data
                playUrl.value = result.data?.playUrl ?: ""
                bannerList.value = result.data?.images ?: emptyList()
                // getVideoList catches its own errors, so a failed list fetch does not stop the ad
                // steps or keep isLoaded false.
                getVideoList()
                adList.value = getAdList(null, "detail")
                val adResult = RetrofitManger.apiService.getAdVideoApi(null)
                adVideo.value = adResult.data
                val video = adVideo.value
                // Start the ad only once and only when it is enabled and has a video
                if (!adPlayed.value && video != null && video.isShow == 1 && video.video.isNotEmpty()) {
                    isAdPlaying.value = true
                }
                // Any exception above skips the remaining steps. isLoaded then stays false, and
                // state already set by earlier steps is kept.
                isLoaded.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    private suspend fun getVideoList() {
        try {
            val result = RetrofitManger.apiService.getTvListsApi(
                keyword = "",
                type = 1,
                size = Size.Video.count,
                page = 1,
                isBest = "0"
            )
            // The list is cleared only after the fetch returns, so a failed request keeps the
            // previous list, while null data leaves it empty.
            videoList.clear()
            result.data?.let { videoList.addAll(it.lists) }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    fun onAdComplete() {
        // Nothing sets adPlayed back to false, so the check in loadData keeps a later reload from
        // starting the ad again.
        adPlayed.value = true
        isAdPlaying.value = false
    }

    /**
     * Must be called from a coroutine. detail changes only after the post returns, so a thrown
     * error leaves it untouched. If detail is null, both updates are skipped but the success
     * message still shows.
     */
    suspend fun addFavorite() {
        try {
            val result = RetrofitManger.apiService.postFavoriteAddApi(FavoriteRequest(videoId))
            // copy sets the new flag value, and the count is then raised in place on that copied
            // object.
            detail.value = detail.value?.copy(isFavorite = 1)
            detail.value?.let { detail.value?.favoriteCount = it.favoriteCount + 1 }
            GlobalSuccessHandler.handle(result.msg ?: "收藏成功")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun deleteFavorite() {
        try {
            val result = RetrofitManger.apiService.postFavoriteDeleteApi(FavoriteRequest(videoId))
            // Floors the count at zero: a count of 0 becomes -1, which coerceAtLeast turns back
            // into 0.
            detail.value?.let { detail.value?.favoriteCount = (it.favoriteCount - 1).coerceAtLeast(0) }
            detail.value = detail.value?.copy(isFavorite = 0)
            GlobalSuccessHandler.handle(result.msg ?: "取消收藏")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    /**
     * Follows the same order and error handling as addFavorite, using isZan and zanCount.
     */
    suspend fun addZan() {
        try {
            val result = RetrofitManger.apiService.postZanAddApi(FavoriteRequest(videoId))
            detail.value = detail.value?.copy(isZan = 1)
            detail.value?.let { detail.value?.zanCount = it.zanCount + 1 }
            GlobalSuccessHandler.handle(result.msg ?: "点赞成功")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun deleteZan() {
        try {
            val result = RetrofitManger.apiService.postZanDeleteApi(FavoriteRequest(videoId))
            // Uses the same zero floor as deleteFavorite, here applied to zanCount.
            detail.value?.let { detail.value?.zanCount = (it.zanCount - 1).coerceAtLeast(0) }
            detail.value = detail.value?.copy(isZan = 0)
            GlobalSuccessHandler.handle(result.msg ?: "取消点赞")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }
}
