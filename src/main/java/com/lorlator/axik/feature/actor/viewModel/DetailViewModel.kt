/*
 * Fetches one actor's detail on demand and exposes it as Compose state. The screen sets
 * lazyLoadDataFlag to true, and a collector started in init then calls loadData, which stores the
 * result in detail and sets isLoaded.
 */
package com.lorlator.axik.feature.actor.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.actor.model.ActorDetailModel
import kotlinx.coroutines.launch

class DetailViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException during construction if the saved state has no id.
     */
    private val id: Any = checkNotNull(savedStateHandle["id"])
    var detail: MutableState<ActorDetailModel?> = mutableStateOf(null)
    val lazyLoadDataFlag: MutableState<Boolean> = mutableStateOf(false)
    val isLoaded: MutableState<Boolean> = mutableStateOf(false)

    init {
        // Load the actor detail each time the lazy-load flag turns true
        viewModelScope.launch {
            snapshotFlow { lazyLoadDataFlag.value }.collect { isNeedData ->
                if (isNeedData) loadData()
            }
        }
    }

    private suspend fun loadData() {
        try {
            val json = RetrofitManger.apiService.getActorDetailApi(id)
            detail.value = json.data
            isLoaded.value = true
        } catch (e: Exception) {
            // On failure, detail and isLoaded keep their previous values; snapshotFlow emits only
            // changed values, so a retry needs the flag set false and then true again.
            GlobalErrorHandler.handle(e)
        }
    }
}
