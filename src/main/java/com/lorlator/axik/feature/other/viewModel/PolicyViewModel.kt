/*
 * Fetches a policy document for a given type string and exposes it as Compose state. Nothing loads
 * at construction; a caller must invoke loadData with the type. detail and isLoaded update only on
 * success, and errors are passed to the global error handler.
 */
package com.lorlator.axik.feature.other.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.Result
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.other.model.Policy
import kotlinx.coroutines.launch

class PolicyViewModel : ViewModel() {
    val detail = mutableStateOf<Policy?>(null)
    val lazyLoadDataFlag = mutableStateOf(false)
    val isLoaded = mutableStateOf(false)

    fun loadData(type: String) {
        viewModelScope.launch {
            try {
                val apiService = RetrofitManger.apiService
                // Each call starts a separate request, so overlapping calls race and whichever
                // finishes last sets detail.
                val response: Result<Policy> = apiService.getPolicyApi(type)
                detail.value = response.data
                isLoaded.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
