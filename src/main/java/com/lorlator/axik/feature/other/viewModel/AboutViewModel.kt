/*
 * Fetches the about-page content and exposes it as Compose state; a collector started at
 * construction watches the lazy-load flag, so screens trigger the request by setting that flag.
 * detail and isLoaded change only after a successful response, and failures go to the global error
 * handler.
 */
package com.lorlator.axik.feature.other.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.Result
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.other.model.About
import kotlinx.coroutines.launch

class AboutViewModel : ViewModel() {
    val detail = mutableStateOf<About?>(null)
    val lazyLoadDataFlag = mutableStateOf(false)
    val isLoaded = mutableStateOf(false)

    init {
        // Load the data whenever the lazy-load flag becomes true
        viewModelScope.launch {
            // snapshotFlow emits only when the value changes, so setting true again while it is
            // already true does nothing; the flag must go back to false and then true to load
            // again.
            snapshotFlow { lazyLoadDataFlag.value }.collect { shouldLoad ->
                if(shouldLoad) {
                    loadData()
                }
            }
        }
    }
    fun loadData() {
        viewModelScope.launch {
            try {
                val apiService = RetrofitManger.apiService
                val response: Result<About> = apiService.getAboutApi()
                detail.value = response.data
                isLoaded.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
