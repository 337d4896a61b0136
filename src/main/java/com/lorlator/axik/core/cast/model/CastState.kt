/*
 * Closed set of cast session states: data objects mark phases that carry no payload, while data
 * classes carry the device, the discovered list, the playback position or the error.
 */
package com.lorlator.axik.core.cast.model

sealed class CastState {
    data object Idle : CastState()
    data object Initializing : CastState()
    data object Searching : CastState()
    data object Ready : CastState()
    data class DevicesFound(val devices: List<CastDevice>) : CastState()
    data class Connecting(val device: CastDevice) : CastState()
    data class Connected(val device: CastDevice) : CastState()
    data class Playing(val device: CastDevice, val positionMs: Long, val durationMs: Long) : CastState()
    /**
     * Paused keeps a position but no duration, unlike Playing.
     */
    data class Paused(val device: CastDevice, val positionMs: Long) : CastState()
    data object Stopped : CastState()
    data class Error(val code: Int, val message: String) : CastState()
}
