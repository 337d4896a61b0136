package com.lorlator.axik.core.cast

import android.content.Context

/**
 * One cast protocol registered with [CastCapability].
 */
interface CastProvider {
    interface ConnectCallback {
        fun onConnected(session: CastSession)
        fun onError(error: Throwable)
    }

    /** A second provider with the same id is not registered. */
    val id: String
    val devices: List<CastDevice>

    /** Receives this provider's device list, session states and errors. */
    fun setListener(listener: CastListener?)
    fun startDiscovery(context: Context)
    fun stopDiscovery()
    fun connect(device: CastDevice, callback: ConnectCallback)

    /** Releases the session made by the last [connect]. */
    fun disconnect()
}
