package com.lorlator.axik.core.cast

/**
 * State, position and errors of one [CastSession], called on the main thread.
 */
interface SessionListener {
    fun onStateChanged(state: CastState)

    /** [positionMs] counts from the start of the URL the device plays. */
    fun onPositionChanged(positionMs: Long, durationMs: Long)
    fun onError(error: Throwable)
}
