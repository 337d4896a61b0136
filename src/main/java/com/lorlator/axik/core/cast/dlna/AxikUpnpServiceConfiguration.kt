package com.lorlator.axik.core.cast.dlna

import org.jupnp.DefaultUpnpServiceConfiguration
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl
import org.jupnp.transport.spi.StreamClient

/**
 * Configuration of [AxikUpnpService]: jupnp's defaults, with [AxikJettyStreamClient] for HTTP.
 * The constructor argument lets it run on Android, which the plain default refuses.
 */
open class AxikUpnpServiceConfiguration : DefaultUpnpServiceConfiguration(false) {

    override fun createStreamClient(): StreamClient<*> =
        AxikJettyStreamClient(StreamClientConfigurationImpl(syncProtocolExecutorService))
}
