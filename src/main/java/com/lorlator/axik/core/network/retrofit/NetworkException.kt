package com.lorlator.axik.core.network.retrofit

import java.io.IOException

/**
 * 网络异常（超时、无网络、连接断开等），由拦截器直接抛出。
 */
class NetworkException(override val message: String) : IOException(message)
