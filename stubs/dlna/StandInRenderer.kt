// Stand-in for a DLNA MediaRenderer (a TV), so that casting can be tried here: built on jupnp's own
// AVTransport and RenderingControl support classes. It plays nothing; it keeps the transport state,
// the URI and a position that advances while it is "playing".
package stubs.dlna

import com.lorlator.axik.core.cast.dlna.AxikUpnpServiceConfiguration
import java.net.NetworkInterface
import java.net.URI
import java.util.concurrent.ExecutorService
import javax.servlet.Servlet
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.jupnp.UpnpService
import org.jupnp.UpnpServiceImpl
import java.util.UUID
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder
import org.jupnp.model.ModelUtil
import org.jupnp.model.meta.DeviceDetails
import org.jupnp.model.meta.DeviceIdentity
import org.jupnp.model.meta.LocalDevice
import org.jupnp.model.meta.LocalService
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDN
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.model.types.UnsignedIntegerTwoBytes
import org.jupnp.transport.impl.NetworkAddressFactoryImpl
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl
import org.jupnp.transport.impl.ServletStreamServerImpl
import org.jupnp.transport.spi.NetworkAddressFactory
import org.jupnp.transport.spi.ServletContainerAdapter
import org.jupnp.support.avtransport.impl.AVTransportService
import org.jupnp.support.avtransport.impl.AVTransportStateMachine
import org.jupnp.support.avtransport.impl.state.AbstractState
import org.jupnp.support.avtransport.impl.state.NoMediaPresent
import org.jupnp.support.avtransport.impl.state.PausedPlay
import org.jupnp.support.avtransport.impl.state.Playing
import org.jupnp.support.avtransport.impl.state.Stopped
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser
import org.jupnp.support.avtransport.lastchange.AVTransportVariable
import org.jupnp.support.contentdirectory.DIDLParser
import org.jupnp.support.lastchange.LastChange
import org.jupnp.support.lastchange.LastChangeAwareServiceManager
import org.jupnp.support.model.AVTransport
import org.jupnp.support.model.Channel
import org.jupnp.support.model.MediaInfo
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.SeekMode
import org.jupnp.support.model.StorageMedium
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser

/**
 * Starts jupnp with the stand-in renderer on the namespace's interface v1 (10.77.0.2) only, so that
 * it has one address, as a real TV does (run it inside the namespace of tools/netns/bin/java);
 * shut the returned service down to stop it.
 */
fun startStandInRenderer(name: String = "投屏测试电视"): UpnpService {
    val upnp = UpnpServiceImpl(object : AxikUpnpServiceConfiguration() {
        override fun createNetworkAddressFactory(streamListenPort: Int, multicastResponsePort: Int) =
            object : NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                override fun isUsableNetworkInterface(iface: NetworkInterface) =
                    iface.name == "v1" && super.isUsableNetworkInterface(iface)
            }

        override fun createStreamServer(networkAddressFactory: NetworkAddressFactory) =
            ServletStreamServerImpl(ServletStreamServerConfigurationImpl(RendererHttpServer(), networkAddressFactory.streamListenPort))
    })
    upnp.startup()
    upnp.registry.addDevice(standInRenderer(name))
    return upnp
}

/**
 * The renderer's HTTP server for its description and control URLs: jupnp 2.7's own Jetty container
 * opens no port outside OSGi, this one does.
 */
private class RendererHttpServer : ServletContainerAdapter {
    private val server = Server()

    override fun setExecutorService(executorService: ExecutorService?) = Unit

    override fun addConnector(host: String, port: Int): Int {
        val connector = ServerConnector(server)
        connector.host = host
        connector.port = port
        connector.open()
        server.addConnector(connector)
        return connector.localPort
    }

    override fun registerServlet(contextPath: String, servlet: Servlet) {
        if (server.handler != null) return
        server.handler = ServletContextHandler(ServletContextHandler.NO_SESSIONS).apply {
            this.contextPath = contextPath.ifEmpty { "/" }
            addServlet(ServletHolder(servlet).apply { isAsyncSupported = true }, "/*")
        }
    }

    override fun startIfNotRunning() {
        if (!server.isStarted && !server.isStarting) server.start()
    }

    override fun stopIfRunning() = server.stop()
}

/** The renderer device, to be added to a jupnp registry. */
@Suppress("UNCHECKED_CAST")
fun standInRenderer(name: String = "投屏测试电视"): LocalDevice {
    val binder = AnnotationLocalServiceBinder()
    val avTransport = binder.read(AVTransportService::class.java) as LocalService<RendererAVTransport>
    avTransport.setManager(object : LastChangeAwareServiceManager<RendererAVTransport>(avTransport, AVTransportLastChangeParser()) {
        override fun createServiceInstance() = RendererAVTransport()
    })
    val control = binder.read(AbstractAudioRenderingControl::class.java) as LocalService<RendererControl>
    control.setManager(object : LastChangeAwareServiceManager<RendererControl>(control, RenderingControlLastChangeParser()) {
        override fun createServiceInstance() = RendererControl()
    })
    return LocalDevice(
        DeviceIdentity(UDN(UUID.nameUUIDFromBytes(name.toByteArray()))),
        UDADeviceType("MediaRenderer", 1),
        DeviceDetails(name),
        arrayOf<LocalService<*>>(avTransport, control),
    )
}

class RendererAVTransport : AVTransportService<RendererTransport>(
    RendererStateMachine::class.java,
    RendererNoMedia::class.java,
    RendererTransport::class.java,
) {
    override fun createTransport(instanceId: UnsignedIntegerFourBytes, lastChange: LastChange): AVTransport =
        RendererTransport(instanceId, lastChange)
}

@org.jupnp.util.statemachine.States(RendererNoMedia::class, RendererStopped::class, RendererPlaying::class, RendererPaused::class)
interface RendererStateMachine : AVTransportStateMachine

/** The transport of one instance; its clock runs while the state is Playing. */
class RendererTransport(instanceId: UnsignedIntegerFourBytes, lastChange: LastChange) :
    AVTransport(instanceId, lastChange, StorageMedium.NETWORK) {

    private var positionMs = 0L
    private var runningSince = 0L

    fun elapsedMs() = positionMs + if (runningSince > 0) System.currentTimeMillis() - runningSince else 0

    fun startClock() {
        runningSince = System.currentTimeMillis()
    }

    fun stopClock() {
        positionMs = elapsedMs()
        runningSince = 0
    }

    fun moveTo(ms: Long) {
        positionMs = ms
        if (runningSince > 0) startClock()
    }

    override fun getPositionInfo(): PositionInfo {
        // RelTime and AbsTime both come from the wall-clock counter, not from any player, so they
        // keep rising past the track duration; a real renderer reports where its playback actually
        // is.
        val time = ModelUtil.toTimeString(elapsedMs() / 1000)
        return PositionInfo(super.getPositionInfo(), time, time)
    }
}

/** Takes a new URI; the duration comes from the DIDL-Lite metadata when it names one. */
private fun load(transport: RendererTransport, uri: URI, metaData: String?): Class<out AbstractState<*>> {
    // If the DIDL-Lite metadata names no duration, or fails to parse, the duration is 00:00:00,
    // whereas a real renderer can learn it from the media itself.
    val duration = runCatching { DIDLParser().parse(metaData).items.first().firstResource.duration }.getOrNull()
        ?: "00:00:00"
    transport.mediaInfo = MediaInfo(uri.toString(), metaData.orEmpty(), UnsignedIntegerFourBytes(1), duration, StorageMedium.NETWORK)
    transport.positionInfo = PositionInfo(1, duration, metaData.orEmpty(), uri.toString(), "00:00:00", "00:00:00", 0, 0)
    transport.moveTo(0)
    transport.lastChange.setEventedValue(
        transport.instanceId,
        AVTransportVariable.AVTransportURI(uri),
        AVTransportVariable.CurrentTrackURI(uri),
    )
    return RendererStopped::class.java
}

private fun seek(transport: RendererTransport, target: String?, stay: Class<out AbstractState<*>>): Class<out AbstractState<*>> {
    // The SeekMode unit is ignored and every target is read as a time string, though AVTransport's
    // Seek also defines other units, such as track numbers.
    transport.moveTo(ModelUtil.fromTimeString(target) * 1000)
    return stay
}

private fun stop(transport: RendererTransport): Class<out AbstractState<*>> {
    transport.moveTo(0)
    return RendererStopped::class.java
}

class RendererNoMedia(transport: RendererTransport) : NoMediaPresent<RendererTransport>(transport) {
    override fun setTransportURI(uri: URI, metaData: String?) = load(transport, uri, metaData)
}

class RendererStopped(transport: RendererTransport) : Stopped<RendererTransport>(transport) {
    override fun setTransportURI(uri: URI, metaData: String?) = load(transport, uri, metaData)
    override fun stop() = stop(transport)
    /**
     * The speed argument is ignored and the clock always runs at real time, whereas AVTransport's
     * Play takes a requested play speed.
     */
    override fun play(speed: String?) = RendererPlaying::class.java
    override fun next() = RendererStopped::class.java
    override fun previous() = RendererStopped::class.java
    override fun seek(unit: SeekMode?, target: String?) = seek(transport, target, RendererStopped::class.java)
}

class RendererPlaying(transport: RendererTransport) : Playing<RendererTransport>(transport) {
    override fun onEntry() {
        super.onEntry()
        transport.startClock()
    }

    fun onExit() = transport.stopClock()

    override fun setTransportURI(uri: URI, metaData: String?) = load(transport, uri, metaData)
    override fun stop() = stop(transport)
    override fun play(speed: String?) = RendererPlaying::class.java
    override fun pause() = RendererPaused::class.java
    override fun next() = RendererPlaying::class.java
    override fun previous() = RendererPlaying::class.java
    override fun seek(unit: SeekMode?, target: String?) = seek(transport, target, RendererPlaying::class.java)
}

class RendererPaused(transport: RendererTransport) : PausedPlay<RendererTransport>(transport) {
    override fun setTransportURI(uri: URI, metaData: String?) = load(transport, uri, metaData)
    override fun stop() = stop(transport)
    override fun play(speed: String?) = RendererPlaying::class.java

    /** Found by name by jupnp's state machine, as PausedPlay declares no seek. */
    fun seek(unit: SeekMode?, target: String?) = seek(transport, target, RendererPaused::class.java)
}

/** Volume and mute of the master channel, kept in memory. */
class RendererControl : AbstractAudioRenderingControl() {
    private var volume = UnsignedIntegerTwoBytes(50)
    private var mute = false

    /**
     * One mute flag and one volume serve every instance ID and channel name, unlike
     * RenderingControl, which keeps them per channel.
     */
    override fun getMute(instanceId: UnsignedIntegerFourBytes?, channelName: String?) = mute

    override fun setMute(instanceId: UnsignedIntegerFourBytes?, channelName: String?, desiredMute: Boolean) {
        mute = desiredMute
    }

    override fun getVolume(instanceId: UnsignedIntegerFourBytes?, channelName: String?) = volume

    override fun setVolume(instanceId: UnsignedIntegerFourBytes?, channelName: String?, desiredVolume: UnsignedIntegerTwoBytes) {
        volume = desiredVolume
    }

    override fun getCurrentChannels() = arrayOf(Channel.Master)

    override fun getCurrentInstanceIds() = arrayOf(getDefaultInstanceID())
}
