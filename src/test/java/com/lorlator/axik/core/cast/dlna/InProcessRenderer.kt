package com.lorlator.axik.core.cast.dlna

import android.app.Application
import android.content.ComponentName
import android.os.Binder
import android.os.Looper
import java.net.NetworkInterface
import org.jupnp.UpnpService
import org.jupnp.UpnpServiceImpl
import org.jupnp.android.AndroidUpnpService
import org.jupnp.model.meta.LocalService
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.support.model.TransportState
import org.jupnp.transport.impl.NetworkAddressFactoryImpl
import org.robolectric.Shadows.shadowOf
import stubs.dlna.RendererAVTransport
import stubs.dlna.standInRenderer

/**
 * The app's UPnP configuration with no network interface at all, and stand-in renderers in its own
 * registry: the provider finds them there and its actions on them run in process, so nothing is
 * sent on any network.
 */
object InProcessRenderer {

    private val upnp: UpnpService = UpnpServiceImpl(object : AxikUpnpServiceConfiguration() {
        override fun createNetworkAddressFactory(streamListenPort: Int, multicastResponsePort: Int) =
            object : NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                override fun requiresNetworkInterface() = false
                override fun isUsableNetworkInterface(iface: NetworkInterface) = false
            }
    }).apply { startup() }

    /**
     * Adds a renderer named [name] and answers [app]'s bindService for AxikUpnpService with this
     * UPnP service; returns the renderer's AVTransport service.
     */
    @Suppress("UNCHECKED_CAST")
    fun add(app: Application, name: String): RendererAVTransport {
        val binder = object : Binder(), AndroidUpnpService {
            override fun get() = upnp
        }
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AxikUpnpService::class.java), binder)
        val device = standInRenderer(name)
        upnp.registry.addDevice(device)
        return (device.findService(UDAServiceType("AVTransport")) as LocalService<RendererAVTransport>).manager.implementation
    }
}

/** Runs the main looper until [condition] holds; jupnp answers on its own threads. */
fun await(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 30_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

private val INSTANCE = UnsignedIntegerFourBytes(0)

fun RendererAVTransport.state(): TransportState = getTransportInfo(INSTANCE).currentTransportState

fun RendererAVTransport.elapsedSeconds() = getPositionInfo(INSTANCE).trackElapsedSeconds

fun RendererAVTransport.uri(): String? = getMediaInfo(INSTANCE).currentURI

fun RendererAVTransport.metaData(): String? = getMediaInfo(INSTANCE).currentURIMetaData
