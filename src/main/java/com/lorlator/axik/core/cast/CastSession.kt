package com.lorlator.axik.core.cast

/**
 * Playback on a connected device. Commands run in the order they are given.
 */
interface CastSession {
    /** Loads [media] on the device and starts it at its start position. */
    fun setMediaItem(media: CastMediaInfo)
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun stop()
    fun addListener(listener: SessionListener)
    fun removeListener(listener: SessionListener)

    /** Ends the session on this side; the device is not told. */
    fun release()
}
