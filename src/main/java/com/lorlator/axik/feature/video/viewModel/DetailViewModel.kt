/*
 * Drives a video detail screen: it loads one title by id, with its episode ids, banner images,
 * recommended videos and ads, and works out the play URLs for each episode. loadData fetches the
 * detail, rebuilds vids and an equal-sized cache allVideoList, loads recommendations and ads, and
 * then selects episode 0. selectVideo sets currentVid and its saved position, marks an ad to play
 * if one is pending, and takes URLs from the cache or launches getVideoUrl. Favorite and like
 * calls post videoId and, once the request succeeds, adjust the counts locally.
 */
package com.lorlator.axik.feature.video.viewModel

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
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.core.utils.getAdList
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoItemModel
import com.lorlator.axik.feature.video.model.VideoUrl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class DetailViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * checkNotNull throws when the route carries no "id"; the value is kept as Any and passed to
     * the API unchanged.
     */
    private val id: Any = checkNotNull(savedStateHandle.get<Any>("id"))
    var detail = mutableStateOf<VideoDetail?>(null)
    val lazyLoadDataFlag = mutableStateOf(false)
    val isLoaded = mutableStateOf(false)
    val adList = MutableStateFlow<List<AdModel>>(emptyList())
    var adVideo = mutableStateOf<AdVideoModel?>(null)
    var isAdPlaying = mutableStateOf(false)
    /**
     * Set only by onAdComplete and never reset, so after one ad finishes, later selections (even
     * of another title) skip it.
     */
    var adPlayed = mutableStateOf(false)

    val videoUrls = MutableStateFlow<List<VideoUrl>?>(null)

    val currentVideo = MutableStateFlow<VideoUrl?>(null)

    // 记录当前播放的视频和播放位置
    var currentVid = mutableStateOf("")
    var savedPosition = mutableStateOf(0L)

    val bannerList = MutableStateFlow<List<String>>(emptyList())
    /**
     * vids[i] and allVideoList[i] are paired: slot i holds the URLs of episode vids[i], and null
     * means not fetched yet.
     */
    val vids = mutableStateListOf<String>()

    // 缓存对应的 url
    val allVideoList = mutableStateListOf<List<VideoUrl>?>()

    /** The id of the video shown: the route's until loadData shows another. */
    val videoId: String
        get() = (detail.value?.id ?: id).toString()

    init {
        loadData()
    }

    var videoList = mutableStateListOf<VideoItemModel>()

    fun loadData(itemId: Int? = null) {
        viewModelScope.launch {
            try {
                // A non-null itemId replaces the route id, so another title can load into this
                // same screen.
                val data = RetrofitManger.apiService.getVideosDetailApi(itemId ?: id)
                detail.value = data.data
                vids.clear()
                vids.addAll(detail.value?.videos ?: emptyList())
                allVideoList.clear()
                // The cache is refilled with one null per episode before any indexed write, so
                // that getVideoUrl and getVideoUrlsList find matching slots.
                repeat(vids.size) { allVideoList.add(null) }
                bannerList.value = detail.value?.images ?: emptyList()
                getVideoList()
                adList.value = getAdList(detail.value?.cid, "detail")
                // adVideo is set before selectVideo(0), so the ad check for the first episode sees
                // it.
                adVideo.value = RetrofitManger.apiService.getAdVideoApi(detail.value?.cid).data
                if (vids.isNotEmpty()) {
                    selectVideo(0)
                }
                // Reached only if every step succeeds; any exception leaves isLoaded as it was
                // while keeping the assignments made so far.
                isLoaded.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    // 推荐视频
    suspend fun getVideoList() {
        try {
            val res = RetrofitManger.apiService.getVideosListsApi(
                detail.value?.cid,
                null,
                "",
                page = 1,
                size = Size.Video.count,
                type = 1,
                isBest = "0"
            )
            videoList.clear()
            res.data?.let { videoList.addAll(it.lists) }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getVideoUrl(vid: String, index: Int) {
        try {
            val videoUrl = RetrofitManger.apiService.getVideosUrlApi(vid)
            // A reply for an episode no longer selected is only cached, so it cannot replace the
            // episode picked since.
            val isCurrent = vid == currentVid.value
            if (isCurrent) videoUrls.value = videoUrl.data
            if (!videoUrl.data.isNullOrEmpty()) {
                if (isCurrent) currentVideo.value = videoUrl.data[0]
                // URLs are stored only when the index has a cache slot that still holds this vid
                // (another title may have loaded meanwhile). Otherwise the result is not cached.
                if (index in allVideoList.indices && vids[index] == vid) {
                    allVideoList[index] = videoUrl.data
                }
            }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    fun selectVideo(index: Int) {
        // An index past the list gives an empty vid; its fetch then finds no cache slot at that
        // index, so nothing gets cached.
        val vid = detail.value?.videos?.getOrNull(index) ?: ""
        currentVid.value = vid
        // The stored playback position for this vid becomes savedPosition, so playback can resume
        // where it stopped.
        savedPosition.value = SharedPreferencesManager.getVideoProgress(vid)

        val ad = adVideo.value
        // For example, isShow 1 with a non-empty video and adPlayed false sets isAdPlaying; isShow
        // 0 or an already played ad leaves it unchanged.
        if (!adPlayed.value && ad != null && ad.isShow == 1 &&ad.video.isNotEmpty()) {
            isAdPlaying.value = true
        }

        val cached = allVideoList.getOrNull(index)
        if (!cached.isNullOrEmpty()) {
            videoUrls.value = cached
            currentVideo.value = cached[0]
        } else {
            // The fetch runs asynchronously, so videoUrls and currentVideo change only when the
            // response arrives, and only if this episode is still the selected one.
            viewModelScope.launch { getVideoUrl(vid, index) }
        }
    }

    fun onAdComplete() {
        adPlayed.value = true
        isAdPlaying.value = false
    }

    /**
     * Progress is stored under the current vid, the same key selectVideo reads; nothing is saved
     * before an episode is chosen.
     */
    fun onProgressUpdate(positionMs: Long) {
        val vid = currentVid.value
        if (vid.isNotEmpty()) {
            SharedPreferencesManager.saveVideoProgress(vid, positionMs)
        }
    }

    // 收藏相关 API
    suspend fun addFavorite() {
        try {
            // Favorite and like requests send the id of the video shown, which loadData may have
            // changed from the route's.
            val data = RetrofitManger.apiService.postFavoriteAddApi(FavoriteRequest(videoId))
            detail.value = detail.value?.copy(isFavorite = 1)
            // Counts change by one on the local detail after the request returns, with no refetch.
            detail.value?.favoriteCount = detail.value!!.favoriteCount + 1
            GlobalSuccessHandler.handle(data.msg ?: "收藏成功")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun deleteFavorite() {
        try {
            val data = RetrofitManger.apiService.postFavoriteDeleteApi(FavoriteRequest(videoId))
            // A failed request throws before this line, so the counts and flags stay as they were.
            detail.value?.favoriteCount = detail.value!!.favoriteCount - 1
            detail.value = detail.value?.copy(isFavorite = 0)
            GlobalSuccessHandler.handle(data.msg ?: "取消收藏")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun addZan() {
        try {
            val data = RetrofitManger.apiService.postZanAddApi(FavoriteRequest(videoId))
            detail.value = detail.value?.copy(isZan = 1)
            detail.value?.zanCount = detail.value!!.zanCount + 1
            GlobalSuccessHandler.handle(data.msg ?: "点赞成功")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    suspend fun deleteZan() {
        try {
            val data = RetrofitManger.apiService.postZanDeleteApi(FavoriteRequest(videoId))
            detail.value?.zanCount = detail.value!!.zanCount - 1
            detail.value = detail.value?.copy(isZan = 0)
            GlobalSuccessHandler.handle(data.msg ?: "取消点赞")
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    // 预加载当前集及前后各两集的播放地址
    suspend fun getVideoUrlsList(index: Int) {
        // With no episodes there is nothing to preload; index must otherwise lie within vids,
        // since the writes below index allVideoList directly.
        if (vids.isEmpty()) return

        val start = (index - 2).coerceAtLeast(0)
        // For example, with 5 episodes, index 0 gives the window 0..2 and index 4 gives 2..4.
        val end = (index + 2).coerceAtMost(vids.lastIndex)

        if (allVideoList.getOrNull(index).isNullOrEmpty()) {
            // The requested episode is fetched first, then its neighbours one after another; each
            // reply fills its slot even when it is empty.
            allVideoList[index] = RetrofitManger.apiService.getVideosUrlApi(vids[index]).data
        }

        for (i in start..end) {
            // Slots already holding URLs are skipped, so calling this again for a nearby index
            // fetches only what is missing.
            if (i != index && allVideoList.getOrNull(i).isNullOrEmpty()) {
                allVideoList[i] = RetrofitManger.apiService.getVideosUrlApi(vids[i]).data
            }
        }
    }
}
