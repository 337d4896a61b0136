/*
 * Broadcasts success messages app-wide; with no replay or buffer, emit waits for collectors, and a
 * message sent when none are active is lost.
 */
package com.lorlator.axik.core.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object GlobalSuccessHandler {
    private val _message = MutableSharedFlow<String>()
    val message: SharedFlow<String> = _message

    suspend fun handle(msg: String) {
        _message.emit(msg)
    }
}
