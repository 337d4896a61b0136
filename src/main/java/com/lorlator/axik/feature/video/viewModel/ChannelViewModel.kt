/*
 * Holds the state of one channel screen, keyed by the cid argument read from SavedStateHandle.
 * When cid parses as an integer, init fetches the category name, the sub-category tags and the
 * channel index (banners and type rows) in one coroutine, in that order. initItems collects video
 * pages from a Pager into items, and updateData reloads the videos of a single type row and then
 * raises updateSuccess. Network failures go to GlobalErrorHandler and leave the affected state as
 * it was.
 */
package com.lorlator.axik.feature.video.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.components.filterTag.CateItem
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.Channel
import com.lorlator.axik.core.data.model.localName
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChannelViewModel(
    savedStateHandle: SavedStateHandle
) :
    ViewModel() {
    /**
     * The route argument arrives as a String. A value such as "12" becomes 12, while a missing or
     * non-numeric value gives null, which skips every load in init.
     */
    var cateId: MutableState<Int?> = mutableStateOf(savedStateHandle.get<String?>("cid")?.toIntOrNull())
    var cateName = MutableStateFlow<String?>(null)
    var cateList = mutableStateListOf<CateItem>()
    val adList = MutableStateFlow<List<AdModel>>(emptyList())
    val typeList = MutableStateFlow<List<Channel>>(emptyList())
    val updateSuccess = MutableStateFlow(false)
    var items: MutableStateFlow<PagingData<VideoItemModel>> =
        MutableStateFlow(PagingData.empty())

    init {
        if (cateId.value != null) {
            // Each loader catches its own exceptions, so a failed request does not stop the ones
            // after it.
            viewModelScope.launch {
                getCategoryDetail()
                getCateList()
                getChannelIndex()
            }
        }
    }

    private suspend fun getCateList() {
        try {
            val result = RetrofitManger.apiService.getVideosTypesApi(cateId.value)
            // Clearing first keeps repeated calls from stacking entries. The first entry has a
            // null id and starts selected, so when data is null the list holds just that one
            // entry.
            cateList.clear()
            cateList.add(CateItem(null, "全部", "بارلىق", mutableStateOf(true)))
            result.data?.forEach {
                cateList.add(
                    CateItem(it.id, it.name, it.nameUg, mutableStateOf(false), it.image, it.icon)
                )
            }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getChannelIndex() {
        try {
            val result =
                RetrofitManger.apiService.getChannelIndexApi(cateId.value)
            // A null payload empties both lists instead of keeping the previous contents.
            adList.value = result.data?.banner ?: emptyList()
            typeList.value = result.data?.typeList ?: emptyList()
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getCategoryDetail() {
        try {
            val result = RetrofitManger.apiService.getCategoryDetailApi(cateId.value)
            cateName.value = result.data?.localName
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    /**
     * Suspends for as long as the caller's coroutine lives, because collectLatest does not return
     * while the cached flow stays active. The factory reads cateId each time a new PagingSource is
     * created.
     */
    suspend fun initItems() {
        Pager(
            config = PagingConfig(pageSize = 12, prefetchDistance = 5, initialLoadSize = 12),
            pagingSourceFactory = {
                PagingSource(cateId.value)
            }
        ).flow.cachedIn(viewModelScope)
            .collectLatest { items.value = it }
    }

    fun updateData(typeId: Int?, index: Int) {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.getVideosListsApi(
                    cid = cateId.value,
                    typeId = typeId,
                    sort = "rand",
                    size = Size.Video.count
                )
                // Replace the video list of the channel at the given position
                typeList.update { list ->
                    list.mapIndexed { i, channel ->
                        if (i == index) {
                            channel.copy(videos = result.data?.lists ?: emptyList())
                        } else {
                            channel
                        }
                    }
                }
                // An index outside the list matches no row, so the list stays unchanged, yet this
                // flag still becomes true.
                updateSuccess.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
