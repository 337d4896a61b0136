/*
 * Loads profile-screen data from the API and exposes it as Compose state and flows. Creating the
 * view model starts the recommended app list and ICP text requests, while user center data is
 * fetched only when getData is called, which also sets the check-in flag from the response.
 * Check-in sets that flag locally after a successful call. Each method catches exceptions from its
 * request and passes them to the shared error handler instead of rethrowing.
 */
package com.lorlator.axik.feature.profile.viewModel

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.profile.model.AppModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MineViewModel : ViewModel() {
    val userInfo = mutableStateOf<UserInfo?>(null)
    var appList = mutableStateListOf<AppModel>()
    var isUserInfoLoaded = mutableStateOf(false)
    var isAppListLoaded = mutableStateOf(false)
    val icp = MutableStateFlow("")
    val isCheckIn = MutableStateFlow(false)

    init {
        getAppList()
        getICP()
    }

    /**
     * onLoaded runs only when the response carries data; null data leaves userInfo and isCheckIn
     * unchanged and invokes nothing.
     */
    fun getData(onLoaded: ((UserInfo) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getUserCenterApi()
                val data = response.data
                if (data != null) {
                    userInfo.value = data
                    // The flag is true only when the server value is exactly 1, so 0 or 2 both
                    // give false.
                    isCheckIn.value = data.isCheckIn == 1
                    onLoaded?.invoke(data)
                }
            } catch (e : Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun userCheckIn() {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.userCheckInApi()
                // The flag is set once the call returns without throwing, and user info is not
                // refetched.
                isCheckIn.value = true
                GlobalSuccessHandler.handle(response.msg ?: "")
            } catch (e : Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun getICP() {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getICPApi()
                // Null data throws here, so the handler receives it and icp keeps its previous
                // value.
                icp.value = response.data!!.icp
            } catch (e : Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun getAppList() {
        viewModelScope.launch {
            try {
                // The list is only fetched once per view model
                if (isAppListLoaded.value)
                    return@launch
                val response = RetrofitManger.apiService.getRecommendAppApi(1, 3)
                // Clearing first means the list holds only this response's items.
                appList.clear()
                response.data?.forEach {
                    // Each item gets its own progress state, starting at -1.
                    appList.add(
                            AppModel(
                                    id = it.id,
                                    name = it.name,
                                    image = it.image,
                                    desc = it.desc,
                                    url = it.url,
                                    progress = mutableIntStateOf(-1),
                                    sort = it.sort,
                                    isShow = it.isShow
                            )
                    )
                }
                // The flag is set only after the list is filled, so a failed request leaves it
                // false and a later getAppList call fetches again.
                isAppListLoaded.value = true
            } catch (e : Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }
}
