/*
 * Holds the filter state and data for a video list screen: a category id and type id from the
 * navigation arguments, plus area, year, keyword and selectable filter lists. On creation, one
 * coroutine loads the category name, the type, area and year filter lists and the ads one after
 * another, and then starts paging. The paging source reads the current filter values each time the
 * pager builds a new source. The resulting pages are published through items. After a successful
 * load, each filter list begins with a selected entry that means no filter.
 */
package com.lorlator.axik.feature.video.viewModel

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.lorlator.axik.components.filterTag.CateItem
import com.lorlator.axik.core.data.enums.Channel
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.data.model.localName
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * The "cid" argument is read as a string; a missing or non-numeric value gives null, which
     * means no category.
     */
    var cateId = mutableStateOf(savedStateHandle.get<String?>("cid")?.toIntOrNull())
    var routeTypeId = mutableStateOf(savedStateHandle.get<String?>("typeId")?.toIntOrNull())
    var cateName = MutableStateFlow<String?>(null)
    /**
     * The selected type starts as the one passed in the route, so a route with typeId preselects
     * that type.
     */
    var typeId = mutableStateOf(routeTypeId.value)
    var areaId = mutableStateOf<Int?>(null)
    var areaList = mutableStateListOf<CateItem>()
    var yearId = mutableStateOf<Int?>(null)
    var yearList = mutableStateListOf<CateItem>()
    var keyword = mutableStateOf("")
    var cateList = mutableStateListOf<CateItem>()
    val adList = mutableStateListOf<AdModel>()
    /**
     * Starts as empty paging data, so collectors have a value before the pager emits its first
     * page.
     */
    var items = MutableStateFlow<PagingData<VideoItemModel>>(PagingData.empty())
    init {
        initializeData()
    }
    fun initializeData() {
        // These calls run in order inside one coroutine. Each fetch catches its own errors, so one
        // failed request does not stop the rest. initItems must stay last: its collection suspends
        // for as long as viewModelScope lives, so nothing placed after it would run.
        viewModelScope.launch {
            getCategoryDetail()
            getCateList()
            getAreaList()
            getYearList()
            getAdList()
            initItems()
        }
    }

    /**
     * The factory lambda runs again whenever the pager needs a new source, such as after a
     * refresh. It therefore uses the filter values current at that moment, not those from
     * construction.
     */
    suspend fun initItems() {
        Pager(
            config = PagingConfig(
                pageSize = Size.Video.count,
                prefetchDistance = 5,
                initialLoadSize = Size.Video.count
            ),
            pagingSourceFactory = {
                // Ids of 666 and above are sent as category 0; id 667 also passes 0 as the recommend filter.
                PagingSource(
                    if (cateId.value == null) {
                        null
                    } else if (cateId.value!! >= Channel.Search.id) {
                        0
                    } else {
                        cateId.value
                    },
                    typeId.value,
                    "new",
                    keyword.value,
                    isVip = if (cateId.value == Channel.Free.id) {
                        0
                    } else {
                        null
                    },
                    areaId = areaId.value,
                    yearId = yearId.value
                )
            }
        ).flow.cachedIn(viewModelScope).collectLatest {
            items.value = it
        }
    }

    private suspend fun getCateList() {
        try {
            val response = RetrofitManger.apiService.getVideosTypesApi(cateId.value)
            // The list is cleared only after the request succeeds. A failed call leaves the
            // previous entries in place, and a successful reload does not duplicate them.
            cateList.clear()
            // The first entry means no filter: its id is null and it starts selected. If data
            // is null, this is the only entry.
            cateList.add(
                CateItem(
                    name = "全部",
                    id = null,
                    nameUg = "بارلىق",
                    isSelectedState = mutableStateOf(true)
                )
            )
            // Server entries follow the first entry in response order, all unselected. Unlike area
            // and year entries, they carry image and icon.
            response.data?.forEach {
                cateList.add(
                    CateItem(
                        name = it.name,
                        id = it.id,
                        nameUg = it.nameUg,
                        isSelectedState = mutableStateOf(false),
                        image = it.image,
                        icon = it.icon
                    )
                )
            }
        } catch (e: Exception) {
            // Errors go to the shared handler and are not rethrown, so initializeData moves on to
            // the next fetch.
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getAreaList() {
        try {
            // Built the same way as getCateList, but the list comes from the "area" kind and is
            // not narrowed by cateId.
            val response = RetrofitManger.apiService.getCategoryListsApi("area")
            areaList.clear()
            areaList.add(
                CateItem(
                    name = "全部",
                    id = null,
                    nameUg = "بارلىق",
                    isSelectedState = mutableStateOf(true)
                )
            )
            response.data?.forEach {
                areaList.add(
                    CateItem(
                        name = it.name,
                        id = it.id,
                        nameUg = it.nameUg,
                        isSelectedState = mutableStateOf(false)
                    )
                )
            }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getYearList() {
        try {
            // The same as getAreaList, except the request asks for the "year" kind and fills
            // yearList.
            val response = RetrofitManger.apiService.getCategoryListsApi("year")
            yearList.clear()
            yearList.add(
                CateItem(
                    name = "全部",
                    id = null,
                    nameUg = "بارلىق",
                    isSelectedState = mutableStateOf(true)
                )
            )
            response.data?.forEach {
                yearList.add(
                    CateItem(
                        name = it.name,
                        id = it.id,
                        nameUg = it.nameUg,
                        isSelectedState = mutableStateOf(false)
                    )
                )
            }
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getAdList() {
        try {
            val response = RetrofitManger.apiService.getIndexAdApi(cateId.value)
            Log.d("视频播放器3", "getAdList: $response")
            adList.clear()
            // A null data field clears the ads without adding any.
            adList.addAll(response.data ?: emptyList())
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getCategoryDetail() {
        try {
            // A null data field or a null localName sets cateName to null; a failed request leaves
            // its previous value.
            val response = RetrofitManger.apiService.getCategoryDetailApi(cateId.value)
            cateName.value = response.data?.localName
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }
}
