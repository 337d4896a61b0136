/*
 * Holds the withdrawal form's four text fields as Compose state and sends them in one request.
 * applyWithdraw reads the current values into an ApplyWithdrawRequestModel inside viewModelScope.
 */
package com.lorlator.axik.feature.wallet.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.core.data.model.ApplyWithdrawRequestModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler

import kotlinx.coroutines.launch

class ApplyViewModel : androidx.lifecycle.ViewModel() {
    val amount = mutableStateOf("")
    val account = mutableStateOf("")
    val accountType = mutableStateOf("")
    val remark = mutableStateOf("")

    /**
     * Values are sent exactly as entered, so empty fields go out as empty strings.
     */
    fun applyWithdraw(callback: () -> Unit) {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.applyWithdrawApi(
                    ApplyWithdrawRequestModel(
                        accountType = accountType.value,
                        remark = remark.value,
                        amount = amount.value,
                        account = account.value
                    )
                )
                // Runs only if the request did not throw; on an exception, GlobalErrorHandler
                // handles it and the callback is skipped.
                callback()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
