/*
 * Stamps every request passing through its OkHttp client with the device type, the login token and
 * a fixed version header.
 */
package com.lorlator.axik.core.network.retrofit

import com.lorlator.axik.core.data.model.UserInfo
import com.lorlator.axik.core.utils.SharedPreferencesManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 输入：deviceType（用于 X-DeviceType）。
 * 处理：从 [UserInfo] 读取 token（空串用于未登录），追加 X-DeviceType、token、version。
 * 返回：OkHttp [Interceptor]。
 */
class HeaderInterceptor(private val deviceType: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Read on each request, so a stored login or logout applies to the very next call.
        val token = SharedPreferencesManager.getUserInfo()?.token
        // addHeader appends, so a request already carrying one of these headers sends both values.
        val newRequest = request.newBuilder()
            .addHeader("X-DeviceType", deviceType)
            .addHeader("token", token ?: "")
            .addHeader("version", "5")
            .build()
        return chain.proceed(newRequest)
    }

}
