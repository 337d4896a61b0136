/*
 * Success holds data and Error a message; Nothing with out T lets Error fit any Response.
 */
package com.lorlator.axik.core.data.model

sealed class Response<out T> {
    data class Success<out T>(val data: T) : Response<T>()
    data class Error(val message: String) : Response<Nothing>()
}
