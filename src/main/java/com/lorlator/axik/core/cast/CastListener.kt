package com.lorlator.axik.core.cast

/**
 * Device list, session state and errors of [CastCapability], called on the main thread.
 */
interface CastListener {
    fun onDeviceListChanged(devices: List<CastDevice>)
    fun onSessionStateChanged(session: CastSession?, state: CastState)
    fun onError(error: Throwable)
}
