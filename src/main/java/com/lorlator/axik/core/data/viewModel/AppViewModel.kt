/*
 * Holds app-wide Compose state filled from SharedPreferences flags and network responses.
 * loadConfig starts two independent coroutines. One reads the stored policy flag, then fetches
 * index data. The other, guarded by isAdLoaded, fetches the version and then the player switch.
 * The remaining methods each launch their own request, and every failure goes to
 * GlobalErrorHandler.
 */
package com.lorlator.axik.core.data.viewModel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lorlator.axik.components.weUI.videoplayer.VideoPlayerState
import com.lorlator.axik.core.data.model.KefuModel
import com.lorlator.axik.core.data.model.UserSetupRequestModel
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.core.utils.SharedPreferencesManager

import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    var kefu: KefuModel? by mutableStateOf(null)
    var isPolicyDialogShow: Boolean by mutableStateOf(false)
    /**
     * Stays true until loadConfig reads the stored value, so it only means something after that
     * read.
     */
    private var isPolicyDialogFirstShow: Boolean by mutableStateOf(true)
    var isLangFirstShow: Boolean by mutableStateOf(true)
    /**
     * Plain field, so Compose does not recompose when it changes.
     */
    var videoPlayerState: VideoPlayerState? = null
    /**
     * Once-only guard for the second block in loadConfig; it stays true even if the calls after it
     * fail.
     */
    val isAdLoaded = mutableStateOf(false)
    val isPlayerShow = mutableStateOf(true)
    // 当前最新的 Version Code
    val latestVersionCode = mutableIntStateOf(0)
    val apkUrl = mutableStateOf("")
    // 下载进度
    val downloadProgress = mutableIntStateOf(0)
    var isFlashBack by mutableStateOf(false)

    fun getIsLangFirstShow() {
        isLangFirstShow = SharedPreferencesManager.getLangShow()
    }

    /**
     * Updates the state and also persists false through saveLangShow.
     */
    fun setIsLangFirstShow() {
        isLangFirstShow = false
        SharedPreferencesManager.saveLangShow(false)
    }

    private fun getIsPolicyDialogFirstShow() {
        isPolicyDialogFirstShow = SharedPreferencesManager.getPolicyDialogShow()
    }

    fun setIsPolicyDialogFirstShow() {
        isPolicyDialogFirstShow = false
        SharedPreferencesManager.savePolicyDialogShow(false)
    }

    fun loadConfig() {

        viewModelScope.launch {
            try {
                // Must run before the check below, or the default true would be used instead of
                // the stored flag.
                getIsPolicyDialogFirstShow()
                val result = RetrofitManger.apiService.getIndexIndexApi()
                kefu = result.data?.kefu
                // With showPrivacy 1 and a stored flag of true, the dialog shows; any other
                // showPrivacy, or null data, gives false.
                isPolicyDialogShow = result.data?.page?.showPrivacy == 1 && isPolicyDialogFirstShow
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }

        viewModelScope.launch {
            try {
                if (isAdLoaded.value) return@launch
                isAdLoaded.value = true
                // 获取 Versioncode
                getVersionCode()
                // 获取开关数据
                getPlayerShow()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    private suspend fun getVersionCode() {
        try {
            val result = RetrofitManger.apiService.getUpgradeApi()
            // Null data leaves the previous values in place, 0 and "" at first.
            val data = result.data ?: return
            latestVersionCode.intValue = data.versionCode
            apkUrl.value = data.apkUrl
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }

    fun flashBack() {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.getFlashBack("http://203.0.113.10:88/ajax.php?act=expire")
                // Only the exact string "1" sets true; null or any other value gives false.
                isFlashBack = result.data == "1"
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
    // 绑定
    fun bindQrCode(sn: Long) {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.userSetupApi(UserSetupRequestModel(sn))
                // Falls back to the default message when msg is null.
                GlobalSuccessHandler.handle(result.msg ?: "绑定成功")
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
    // 获取开关展示数据
    fun getPlayerShow() {
        viewModelScope.launch {
            try {
                val result = RetrofitManger.apiService.getPlayerShowApi()
                // Null data or an isShow other than 1 hides the player; on an exception the value
                // stays as it was, true at first.
                isPlayerShow.value = result.data?.isShow == 1
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
