/*
 * Holds the state for a paged, filterable video list: a category id read from the saved-state key
 * "cid", an optional type id and keyword, category filter chips, ads, and a flow of paging data.
 * On creation one coroutine loads categories, then ads, then starts paging, in that order.
 * initItems must come last because collectLatest keeps it suspended for as long as viewModelScope
 * lives. The paging source factory reads the filter values each time it runs, so a changed filter
 * applies only once a new source is created.
 */
package com.lorlator.axik.feature.suggest.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.lorlator.axik.components.filterTag.CateItem
import com.lorlator.axik.core.data.model.AdModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.video.PagingSource
import com.lorlator.axik.feature.video.model.VideoItemModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ListViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * The id arrives as a string; toIntOrNull yields null when the key is absent or not numeric.
     */
    var cateId: MutableState<Int?> = mutableStateOf(savedStateHandle.get<String>("cid")?.toIntOrNull())
    var typeId: MutableState<Int?> = mutableStateOf(null)
    var keyword: MutableState<String> = mutableStateOf("")
    var cateList: SnapshotStateList<CateItem> = mutableStateListOf<CateItem>()
    val adList = mutableStateListOf<AdModel>()
    var items = MutableStateFlow<PagingData<VideoItemModel>>(PagingData.empty())
    init {
        viewModelScope.launch {
            getCateList()
            getAdList()
            initItems()
        }
    }
    suspend fun initItems(){
        // The source is built with fixed "new" and "1" arguments alongside the current filters;
        // each page holds 12 items.
        Pager(
            config = PagingConfig(
                pageSize = 12,
                prefetchDistance = 5,
                initialLoadSize = 12
            ),
            pagingSourceFactory = {
                PagingSource(
                    cateId.value,
                    typeId.value,
                    "new",
                    keyword.value,
                    "1"
                )
            }
        ).flow.cachedIn(viewModelScope)
            .collectLatest { pagingData ->
                items.value = pagingData
            }

    }
    private suspend fun getCateList() {
        // The list is cleared only after the request returns, so a failed call leaves the previous
        // entries in place.
        try {
            val res = RetrofitManger.apiService.getVideosTypesApi(cateId.value)
            cateList.clear()
            // A leading entry with a null id starts selected, ahead of fetched entries that start
            // unselected.
            cateList.add(
                CateItem(
                    null,
                    "全部",
                    "بارلىق",
                    mutableStateOf(true)
                )
            )
            // When data is null, only the leading entry remains.
            res.data?.forEach {
                cateList.add(
                    CateItem(
                        it.id,
                        it.name,
                        it.nameUg,
                        mutableStateOf(false)
                    )
                )
            }

        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    private suspend fun getAdList() {
        try {
            val res = RetrofitManger.apiService.getIndexAdApi(cateId.value)
            adList.clear()
            // Null data leaves the ad list empty.
            adList.addAll(res.data?: emptyList() )
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }
}
