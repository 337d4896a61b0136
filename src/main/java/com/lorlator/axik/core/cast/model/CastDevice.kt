/*
 * Immutable value describing one cast target by name, IP address and uid.
 */
package com.lorlator.axik.core.cast.model

data class CastDevice(
    val name: String,
    val ip: String,
    val uid: String,
    val deviceType: Int = 0,
    val types: Int = 0
)
