/*
 * Holds the app's sign-in state and runs the auth network calls against RetrofitManger.apiService.
 * The login flag and user info are read back from SharedPreferencesManager at construction, and
 * every successful login path stores userInfo and then calls login() to persist it. Each request
 * runs in viewModelScope and sends any exception to GlobalErrorHandler; results reach the UI
 * through the state fields. WeChat sign-in takes two steps: wxLogin either logs in directly or
 * stores a ticket, and bindMobileByWx uses that ticket to finish. clearPendingWxTicket can abandon
 * the bind at any point.
 */
package com.lorlator.axik.core.data.viewModel

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorlator.axik.core.data.model.ForgetRequest
import com.lorlator.axik.core.data.model.LoginRequest
import com.lorlator.axik.core.data.model.RegisterRequest
import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.data.model.WxBindMobileRequest
import com.lorlator.axik.core.data.model.WxLoginRequest
import com.lorlator.axik.core.network.retrofit.ApiException
import com.lorlator.axik.core.network.retrofit.RetrofitManger
import com.lorlator.axik.core.utils.GlobalErrorHandler
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.profile.viewModel.CodeRequest
import java.util.Base64
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    /**
     * Both flows start from storage in init, so a new instance shows the last persisted session
     * without a network call.
     */
    val isLoggedIn = MutableStateFlow(false)
    val userInfo = MutableStateFlow<UserInfo?>(null)
    /**
     * This class only resets countdown to 60 and raises isCounting when a code request succeeds.
     */
    val countdown = mutableIntStateOf(60)
    val isCounting = mutableStateOf(false)
    val isResetPassWordSuccess = MutableStateFlow(false)
    val registerSuccess = MutableStateFlow(false)
    /**
     * wxLogin sets this when the server asks for a phone bind, and bindMobileByWx reads it. It is
     * cleared on a successful login or bind, or by clearPendingWxTicket.
     */
    var pendingWxTicket by mutableStateOf<String?>(null)
    var isWxBinding by mutableStateOf(false)
        private set
    /**
     * Kept so that clearPendingWxTicket can cancel an in-flight bind.
     */
    private var bindJob: Job? = null

    init {
        isLoggedIn.value = SharedPreferencesManager.getUserLoginStatus()
        userInfo.value = SharedPreferencesManager.getUserInfo()
    }

    /**
     * login() does not touch the userInfo flow, so callers assign userInfo.value first. Storage is
     * written before the flag flips, so collectors of isLoggedIn see saved data.
     */
    fun login(userInfo: UserInfo) {
        SharedPreferencesManager.saveUserLoginStatus(true)
        SharedPreferencesManager.saveUserInfo(userInfo)
        isLoggedIn.value = true
    }

    fun logout() {
        SharedPreferencesManager.saveUserLoginStatus(false)
        SharedPreferencesManager.saveUserInfo(null)
        isLoggedIn.value = false
        // The flows are re-read from storage after the writes, so memory ends up matching whatever
        // storage now returns.
        isLoggedIn.value = SharedPreferencesManager.getUserLoginStatus()
        userInfo.value = SharedPreferencesManager.getUserInfo()
    }

    fun loginByPassword(account: String, password: String) {
        viewModelScope.launch {
            try {
                // scene 1 is paired with a password and a null code; loginByCode sends scene 2
                // with the opposite pairing.
                val response = RetrofitManger.apiService.postLoginApi(
                    LoginRequest(
                        account = account,
                        terminal = 6,
                        scene = 1,
                        password = password,
                        code = null
                    )
                )
                userInfo.value = response.data
                // If response.data is null, the !! throws. The catch then hands that error to
                // GlobalErrorHandler, so nothing is persisted and isLoggedIn stays unchanged.
                login(userInfo.value!!)
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun loginByCode(account: String, code: String) {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.postLoginApi(
                    LoginRequest(
                        account = account,
                        terminal = 6,
                        scene = 2,
                        password = null,
                        code = code
                    )
                )
                userInfo.value = response.data
                login(userInfo.value!!)
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun wxLogin(code: String, onNeedBind: () -> Unit, onSuccess: () -> Unit) {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.postWxLoginApi(WxLoginRequest(code = code))
                val data = response.data
                // A null data fails the first test, and its null ticket counts as blank, so it
                // falls through to the retry error. needBind 1 with ticket "t" takes the bind
                // branch. needBind 0 with no user and no ticket also ends in the retry error.
                when {
                    data?.needBind == 0 && data.user != null -> {
                        userInfo.value = data.user
                        login(data.user)
                        pendingWxTicket = null
                        onSuccess()
                    }

                    !data?.ticket.isNullOrBlank() -> {
                        pendingWxTicket = data?.ticket
                        onNeedBind()
                    }

                    else -> {
                        GlobalErrorHandler.handle(ApiException(-1, WX_LOGIN_RETRY_MSG))
                    }
                }
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    /**
     * 微信登录 / 绑定手机。
     */
    fun bindMobileByWx(mobile: String, code: String, onSuccess: () -> Unit) {
        // Re-entry guard. isWxBinding only becomes true once the ticket check inside the coroutine
        // passes.
        if (isWxBinding) return
        bindJob = viewModelScope.launch {
            // A blank ticket is treated the same as a missing one and reported as an expired
            // login.
            val ticket = pendingWxTicket?.takeIf { it.isNotBlank() }
            if (ticket == null) {
                GlobalErrorHandler.handle(ApiException(-1, WX_TICKET_EXPIRED_MSG))
                return@launch
            }
            isWxBinding = true
            try {
                // The mobile number is sent as Base64 of its UTF-8 bytes, so "138" becomes "MTM4".
                val encodedMobile = Base64.getEncoder().encodeToString(mobile.toByteArray(Charsets.UTF_8))
                val response = RetrofitManger.apiService.postWxBindMobileApi(
                    WxBindMobileRequest(
                        ticket = ticket,
                        mobile = encodedMobile,
                        code = code
                    )
                )
                val data = response.data
                // A response without user data is reported the same way as an expired ticket, and
                // the ticket is kept.
                if (data == null) {
                    GlobalErrorHandler.handle(ApiException(-1, WX_TICKET_EXPIRED_MSG))
                } else {
                    userInfo.value = data
                    login(data)
                    pendingWxTicket = null
                    onSuccess()
                }
            } catch (e: Exception) {
                // 含 CancellationException 时，try/finally 仍会执行，确保 isWxBinding 复位、菊花消失
                GlobalErrorHandler.handle(e)
            } finally {
                // This runs on success, on failure and on cancellation from clearPendingWxTicket,
                // so the binding indicator always resets.
                isWxBinding = false
            }
        }
    }

    fun getSmsCode(mobile: String, scene: String) {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getSmsCodeApi(
                    CodeRequest(
                        mobile = mobile,
                        scene = scene
                    )
                )
                // Counting starts only after the server accepts the request, from 60 again
                // whichever screen ran the last countdown down.
                countdown.intValue = 60
                isCounting.value = true
                Log.d("验证码", "getSmsCode: $response")
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun register(registerRequest: RegisterRequest) {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.postRegisterApi(registerRequest)
                // These flags are only ever set to true here, so a screen that reacts to them sees
                // each one fire once per instance.
                registerSuccess.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun forget(request: ForgetRequest) {
        viewModelScope.launch {
            try {
                RetrofitManger.apiService.postResetPasswordApi(request)
                isResetPassWordSuccess.value = true
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    fun updateUserInfo(info: UserInfo) {
        val oldToken = userInfo.value?.token ?: ""
        val newToken = info.token
        // If the refreshed info carries no token, the stored one is kept. With old "abc" and new
        // null or "", the result keeps "abc". If there was no old token, info is used unchanged.
        val finalInfo = if (newToken.isNullOrEmpty() && oldToken.isNotEmpty()) {
            info.copy(token = oldToken)
        } else {
            info
        }
        // Only a logged-in session is kept, so a refresh finishing after logout does not bring
        // the user back, in memory or in storage.
        if (isLoggedIn.value) userInfo.value = finalInfo
        if (isLoggedIn.value) {
            SharedPreferencesManager.saveUserInfo(finalInfo)
        }
    }

    fun refreshUserInfo() {
        viewModelScope.launch {
            try {
                val response = RetrofitManger.apiService.getUserCenterApi()
                // A response with null data leaves the current user untouched and reports nothing.
                response.data?.let { updateUserInfo(it) }
            } catch (e: Exception) {
                GlobalErrorHandler.handle(e)
            }
        }
    }

    /**
     * 彻底清除微信登录的临时票据、绑定协程和绑定状态。
     */
    fun clearPendingWxTicket() {
        // cancel() stops the bind coroutine only at its next suspension point, so the flag is also
        // cleared here right away instead of waiting for its finally block.
        bindJob?.cancel()
        bindJob = null
        pendingWxTicket = null
        isWxBinding = false
    }

    private companion object {
        /**
         * These messages reach GlobalErrorHandler wrapped in ApiException with code -1.
         */
        const val WX_TICKET_EXPIRED_MSG = "登录已过期，请重新微信登录"
        const val WX_LOGIN_RETRY_MSG = "微信登录失败，请重试"
    }
}
