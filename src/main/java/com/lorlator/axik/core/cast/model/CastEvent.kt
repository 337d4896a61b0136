/*
 * Closed set of one-off cast notifications, so a when over them can be exhaustive.
 */
package com.lorlator.axik.core.cast.model

sealed class CastEvent {
    data class Toast(val message: String) : CastEvent()
    data class Disconnected(val deviceName: String) : CastEvent()
    data class PlayError(val code: Int, val extra: Int, val message: String) : CastEvent()
}
