package com.lorlator.axik.core.cast.dlna

import org.jupnp.UpnpServiceConfiguration
import org.jupnp.android.AndroidUpnpServiceImpl

/**
 * Android UpnP service for Axik DLNA casting.
 *
 * Wraps the default jupnp [AndroidUpnpServiceImpl] by overriding only
 * [createConfiguration] to supply an [AxikUpnpServiceConfiguration].
 */
class AxikUpnpService : AndroidUpnpServiceImpl() {

    /**
     * This is the only change from the jupnp default service; everything else is inherited.
     */
    override fun createConfiguration(): UpnpServiceConfiguration {
        return AxikUpnpServiceConfiguration()
    }
}
