/*
 * Checks every HTTP response for a business status code and turns each failure into either
 * ApiException or NetworkException. A successful HTTP response is parsed as JSON from a peeked
 * copy and is passed on only when its "code" is 1. A non-2xx response is read for its own code and
 * msg. Every exception, including the ones thrown here, goes through the catch, which rethrows the
 * two known types and maps socket and I/O errors to fixed user-facing messages.
 */
package com.lorlator.axik.core.network.retrofit

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ResponseInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()

            // 日志：请求头（只记名字，值里有 token）
            val headersText = request.headers.let { headers ->
                headers.names().joinToString(",")
            }
            val response = chain.proceed(request)
            Log.d("请求intercept", "${request.method} ${request.url} $headersText")

            Log.d("请求intercept", "body: $response")
            if (response.isSuccessful) {
                // HTTP 成功，检查业务状态码
                val json = response.peekBody(Long.MAX_VALUE).string()
                // Malformed JSON throws here, outside runCatching, and ends up as ApiException(-1)
                // in the catch's else branch.
                val jo = Gson().fromJson(json, JsonObject::class.java)
                // A missing, null or non-numeric "code", or a null jo from an empty body, yields
                // -1, which fails the check below; for example {"msg":"ok"} throws
                // ApiException(-1, "ok").
                val code = runCatching {  jo.get("code")?.asInt }.getOrNull() ?: -1
                val msg = runCatching { jo.get("msg")?.asString }.getOrNull()?: "未知错误"
                Log.d("请求intercept", "response: $jo")
                val rebuilt = response.newBuilder().build()
                // Only code 1 counts as success. Any other value throws with the server's msg.
                if (code != 1) {
                    response.close()
                    throw ApiException(code, msg)
                }
                return rebuilt
            } else {
                // HTTP 失败，读取错误体中的业务状态码与提示
                val bodyStr = runCatching { response.body?.string() }.getOrNull()
                val jo = runCatching { Gson().fromJson(bodyStr, JsonObject::class.java) }.getOrNull()
                val code = runCatching { jo?.get("code")?.asInt }.getOrNull() ?: response.code
                val msg = runCatching { jo?.get("msg")?.asString }.getOrNull()?.takeIf { it.isNotBlank() }
                    ?: "服务异常(${response.code})"

                throw ApiException(code, msg)
            }
        } catch (e: Exception) {
            Log.d("请求intercept", "intercept: $e")
            // NetworkException extends IOException, so it must be matched before the IOException
            // branch. UnknownHostException, SocketTimeoutException and SocketException must come
            // before it too, or they would get the generic message.
            when (e) {
                is ApiException -> {
                    throw e
                }
                is NetworkException -> {
                    throw e
                } // 已知网络异常，直接抛出

                // ── 网络类异常：统一转换为友好提示 ──
                is UnknownHostException -> {
                    throw NetworkException("请检查网络")
                }
                is SocketTimeoutException -> throw NetworkException("请求超时，请稍后重试")
                is SocketException -> {
                    throw NetworkException("请求被中断，请检查网络或稍后重试")
                }
                is IOException -> {
                    // A message of "Canceled" only adds a log line, and the canceled call still
                    // becomes a NetworkException.
                    val isCanceled = e.message == "Canceled"
                    if (isCanceled) {
                        // 请求被取消
                        Log.d("错误信息", "intercept: 请求被取消 (IOException)")
                    }
                    throw NetworkException("网络异常，请检查连接")
                }

                // ── 非网络异常：数据解析等 ──
                else -> {
                    Log.d("错误信息", "e: $e")
                    throw ApiException(-1, e.message?:"数据解析异常，请稍后重试")
                }
            }
        }
    }
}
