/*
 * Holds the profile screen's server calls, launching each request in viewModelScope. The user's QR
 * code URL is fetched once at construction and published through qrcodeUrl. Failures go to
 * GlobalErrorHandler, except in uploadPhoto, which rethrows them to its caller.
 */
package com.lorlator.axik.feature.profile.viewModel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.UploadSingleImage
import com.lorlator.axik.feature.profile.model.UpdateUserRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class UserInfoViewModel(private val application: Application) : AndroidViewModel(application) {
    /**
     * Starts empty and stays empty if the response carries no qrcode or the request throws.
     */
    val qrcodeUrl = MutableStateFlow<String>("")
    init {
        viewModelScope.launch {
            getQrcode()
        }
    }

    /**
     * The call returns at once, and the caller receives no success or failure signal.
     */
    fun updateUser(userInfo : UpdateUserRequest) {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.postUpdateUserApi(userInfo)
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e);
            }
        }
    }

    /** [onDeleted] runs once the server has deleted the account. */
    fun deleteUser(onDeleted: () -> Unit = {}) {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.deleteUserApi()
                // Reached only when deleteUserApi returns without throwing, so a failed delete
                // never triggers the callback.
                onDeleted()
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e);
            }
        }
    }


    /**
     * Returns null when the upload response has no data or uri, and replaces any thrown exception
     * with one carrying a fixed message.
     */
    suspend fun uploadPhoto(uri: Uri): String? {
        return try {
            val result = UploadSingleImage(uri, application)
            result.data?.uri
        } catch (e: Exception) {
            throw Exception("上传失败，请重试")
        }
    }

    /**
     * Called from init on construction, and callable again to refresh qrcodeUrl.
     */
    suspend fun getQrcode() {
        try {
            val result = RetrofitManger.apiService.getUserQrcodeApi()
            qrcodeUrl.value = result.data?.qrcode ?: ""
        } catch (e: Exception) {
            GlobalErrorHandler.handle(e)
        }
    }
}
