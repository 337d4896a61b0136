package com.lorlator.axik.core.utils

import com.lorlator.axik.core.network.retrofit.ApiException
import com.lorlator.axik.core.network.retrofit.NetworkException

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object GlobalErrorHandler {
    /**
     * With no replay or buffer, emit suspends until current collectors receive the error, and
     * errors sent while nothing collects are lost.
     */
    private val _errors = MutableSharedFlow<ApiError>()
    val errors: SharedFlow<ApiError> = _errors

    suspend fun handle(error: Throwable) {
        when (error) {
            is ApiException -> {
                _errors.emit(
                    ApiError(
                        code = error.code,
                        message = error.message
                    )
                )
            }

            // Network failures are not reported through this flow
            is NetworkException -> {
            }

            else -> error.message?.let { _errors.emit(ApiError(-1, it)) }
        }
    }
}

/** An API error as the UI shows it: the server's code and message. */
data class ApiError(val code: Int, val message: String)
