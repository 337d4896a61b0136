package com.lorlator.axik.core.cast

/**
 * State of a cast session as the UI shows it, whatever the protocol behind it.
 */
enum class CastState {
    IDLE,
    CONNECTING,
    LOADING,
    BUFFERING,
    PLAYING,
    PAUSED,
    STOPPED,
    ERROR,
}
