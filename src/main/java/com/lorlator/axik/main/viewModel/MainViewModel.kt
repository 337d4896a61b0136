/*
 * Fetches a launch ad once and exposes Compose state that decides whether it is shown. loadAd
 * requests the ad in a coroutine, stores it, then counts down each second from Config.AD_SHOW_TIME
 * before clearing isAdShow. A missing ad or any exception clears isAdShow at once.
 */
package com.lorlator.axik.main.viewModel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.core.config.Config
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.main.model.LaunchAdModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    var isAdShow: MutableState<Boolean> = mutableStateOf(true)
    val ad: MutableState<LaunchAdModel?> = mutableStateOf<LaunchAdModel?>(null)
    val countdown: MutableIntState = mutableIntStateOf(Config.AD_SHOW_TIME)
    val isAdLoaded: MutableState<Boolean> = mutableStateOf(false)

    fun loadAd() {
        viewModelScope.launch {
            try {
                // Returns early once an earlier fetch has finished or failed.
                if (isAdLoaded.value) return@launch

                val response = RetrofitManger.apiService.getAdLaunchApi()
                // Set before the null check, so an empty response also blocks later fetches.
                isAdLoaded.value = true
                ad.value = response.data

                if (ad.value == null) {
                    isAdShow.value = false
                    return@launch
                }

                // Count down one second at a time before hiding the ad
                while (countdown.intValue > 0) {
                    delay(1000)
                    // With countdown starting at 3, this takes about three seconds, showing 2, 1
                    // and 0.
                    countdown.intValue--
                }

                isAdShow.value = false
            } catch (e: Exception) {
                isAdShow.value = false
                // A failed request still counts as loaded, so loadAd does not retry.
                isAdLoaded.value = true
            }
        }
    }
}
