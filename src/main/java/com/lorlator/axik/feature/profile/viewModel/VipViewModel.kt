/*
 * Keeps the VIP screen's Compose state: getData loads skus from the API, and createWxOrder
 * requests a WeChat pay order for one sku, while loading blocks overlapping order requests.
 */
package com.lorlator.axik.feature.profile.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.pay.WxOrderRequest
import com.lorlator.axik.core.pay.WxPayOrder
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.feature.profile.model.SkuItem
import kotlinx.coroutines.launch

class VipViewModel : ViewModel() {

    val skus: MutableState<List<SkuItem>> = mutableStateOf<List<SkuItem>>(listOf())
    val loading: MutableState<Boolean> = mutableStateOf(false)

    fun getData() {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.getVipListsApi()
                // A null data throws here, so the catch reports it and skus keeps its old value.
                skus.value = result.data!!
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }

    }

    fun createWxOrder(skuId: Int, onResult: (WxPayOrder?) -> Unit) {
        // Checked and set before launching, so a second call while a request runs returns without
        // ever calling onResult.
        if (loading.value) return
        loading.value = true
        viewModelScope.launch {
            try {
                val res = RetrofitManger.apiService.createWxOrderApi(
                    WxOrderRequest(skuId = skuId)
                )
                onResult(res.data)
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
                // onResult also gets null when the response carries no data.
                onResult(null)
            } finally {
                loading.value = false
            }
        }
    }
}
