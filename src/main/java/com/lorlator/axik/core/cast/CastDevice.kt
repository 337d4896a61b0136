package com.lorlator.axik.core.cast

/**
 * A cast target: its name, host address and unique id (the DLNA UDN).
 */
typealias CastDevice = com.lorlator.axik.core.cast.model.CastDevice
