package com.lorlator.axik.core.cast.dlna

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.lorlator.axik.core.cast.CastDevice
import com.lorlator.axik.core.cast.CastListener
import com.lorlator.axik.core.cast.CastMediaInfo
import com.lorlator.axik.core.cast.CastProvider
import com.lorlator.axik.core.cast.CastSession
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.cast.SessionListener
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.jupnp.UpnpService
import org.jupnp.android.AndroidUpnpService
import org.jupnp.controlpoint.ActionCallback
import org.jupnp.controlpoint.ControlPoint
import org.jupnp.model.ModelUtil
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.message.header.UDADeviceTypeHeader
import org.jupnp.model.meta.Device
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.meta.Service
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceType
import org.jupnp.model.types.UDN
import org.jupnp.registry.DefaultRegistryListener
import org.jupnp.registry.Registry
import org.jupnp.support.avtransport.callback.GetPositionInfo
import org.jupnp.support.avtransport.callback.GetTransportInfo
import org.jupnp.support.avtransport.callback.Pause
import org.jupnp.support.avtransport.callback.Play
import org.jupnp.support.avtransport.callback.Seek
import org.jupnp.support.avtransport.callback.SetAVTransportURI
import org.jupnp.support.avtransport.callback.Stop
import org.jupnp.support.model.PositionInfo
import org.jupnp.support.model.SeekMode
import org.jupnp.support.model.TransportInfo
import org.jupnp.support.model.TransportState

/**
 * DLNA casting over jupnp: binds [AxikUpnpService], lists the MediaRenderer devices that have an
 * AVTransport service and drives them with AVTransport actions. Listeners are called on the main
 * thread.
 */
class JupnpDlnaProvider : CastProvider {

    override val id: String = "dlna"

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: CastListener? = null
    private var upnpService: UpnpService? = null
    private var bound = false
    private var session: Session? = null

    override val devices: List<CastDevice>
        get() = upnpService?.registry?.getDevices(AV_TRANSPORT).orEmpty().map { it.toCastDevice() }

    private val registryListener = object : DefaultRegistryListener() {
        override fun deviceAdded(registry: Registry, device: Device<*, *, *>) = publishDevices()

        override fun deviceRemoved(registry: Registry, device: Device<*, *, *>) = publishDevices()
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val upnp = (binder as AndroidUpnpService).get()
            upnpService = upnp
            upnp.registry.addListener(registryListener)
            search(upnp)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            upnpService = null
            bound = false
        }
    }

    /** Ends the search window: the list found so far is reported even when it is empty. */
    private val searchWindowEnd = Runnable { listener?.onDeviceListChanged(devices) }

    override fun setListener(listener: CastListener?) {
        this.listener = listener
    }

    override fun startDiscovery(context: Context) {
        upnpService?.let { search(it); return }
        if (bound) return
        val app = context.applicationContext
        bound = app.bindService(Intent(app, AxikUpnpService::class.java), connection, Context.BIND_AUTO_CREATE)
        if (!bound) listener?.onError(IllegalStateException("投屏服务启动失败"))
    }

    /** A UPnP search is one message; the service stays bound for the session. */
    override fun stopDiscovery() {
        mainHandler.removeCallbacks(searchWindowEnd)
    }

    override fun connect(device: CastDevice, callback: CastProvider.ConnectCallback) {
        val upnp = upnpService
        val avTransport = upnp?.registry?.getDevice(UDN(device.uid), false)?.findService(AV_TRANSPORT)
        if (upnp == null || avTransport == null) {
            callback.onError(IllegalStateException("投屏设备已离线：${device.name}"))
            return
        }
        // DLNA has no connection handshake: the session talks to the AVTransport service directly.
        disconnect()
        val created = Session(upnp.controlPoint, avTransport)
        session = created
        callback.onConnected(created)
    }

    override fun disconnect() {
        session?.release()
        session = null
    }

    private fun search(upnp: UpnpService) {
        // Renderers already known answer no new search, so they are listed again at once.
        if (devices.isNotEmpty()) publishDevices()
        upnp.controlPoint.search(UDADeviceTypeHeader(MEDIA_RENDERER))
        mainHandler.removeCallbacks(searchWindowEnd)
        mainHandler.postDelayed(searchWindowEnd, SEARCH_WINDOW_MS)
    }

    private fun publishDevices() {
        mainHandler.post { listener?.onDeviceListChanged(devices) }
    }

    private fun Device<*, *, *>.toCastDevice() = CastDevice(
        name = details?.friendlyName ?: displayString,
        ip = (this as? RemoteDevice)?.identity?.descriptorURL?.host.orEmpty(),
        uid = identity.udn.identifierString,
    )

    /**
     * One renderer's AVTransport. Actions run in order on the session's own thread; the transport
     * state and position are polled about once a second.
     */
    private inner class Session(
        private val controlPoint: ControlPoint,
        private val avTransport: Service<*, *>,
    ) : CastSession {

        private val listeners = CopyOnWriteArrayList<SessionListener>()
        private val worker = Executors.newSingleThreadScheduledExecutor { Thread(it, "dlna-session").apply { isDaemon = true } }

        // Read and written on the worker thread only.
        private var reported: CastState? = null
        private var loading = false
        private var polling = false
        private var failure: String? = null

        @Volatile
        private var released = false

        override fun setMediaItem(media: CastMediaInfo) = onWorker {
            // Renderers report STOPPED or NO_MEDIA_PRESENT for a while after a new URI; that is
            // still loading, not the end of casting.
            loading = true
            report(CastState.LOADING)
            val started = call(object : SetAVTransportURI(avTransport, media.url, DidlLite.build(media)) {
                override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
            }) && call(object : Play(avTransport) {
                override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
            }) && (media.startPositionMs <= 0 || call(seek(media.startPositionMs)))
            if (!started) {
                reportError()
                report(CastState.ERROR)
            } else if (!polling) {
                polling = true
                worker.scheduleWithFixedDelay(::poll, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS)
            }
        }

        override fun play() = command(object : Play(avTransport) {
            override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
        })

        override fun pause() = command(object : Pause(avTransport) {
            override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
        })

        override fun seekTo(positionMs: Long) = command(seek(positionMs))

        override fun stop() = command(object : Stop(avTransport) {
            override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
        })

        override fun addListener(listener: SessionListener) {
            listeners.addIfAbsent(listener)
        }

        override fun removeListener(listener: SessionListener) {
            listeners.remove(listener)
        }

        override fun release() {
            released = true
            listeners.clear()
            // Commands already given (a last Stop) still run; the polling ends.
            worker.shutdown()
            if (session === this) session = null
        }

        private fun seek(positionMs: Long) =
            object : Seek(avTransport, SeekMode.REL_TIME, ModelUtil.toTimeString(positionMs / 1000)) {
                override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
            }

        private fun poll() {
            call(object : GetTransportInfo(avTransport) {
                override fun received(invocation: ActionInvocation<*>?, info: TransportInfo) =
                    onTransportState(info.currentTransportState)

                override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
            })
            call(object : GetPositionInfo(avTransport) {
                override fun received(invocation: ActionInvocation<*>?, info: PositionInfo) = onMain {
                    listeners.forEach {
                        it.onPositionChanged(info.trackElapsedSeconds * 1000, info.trackDurationSeconds * 1000)
                    }
                }

                override fun failure(i: ActionInvocation<*>?, r: UpnpResponse?, msg: String?) = failed(msg)
            })
        }

        private fun onTransportState(transportState: TransportState) {
            val state = when (transportState) {
                TransportState.PLAYING -> CastState.PLAYING
                TransportState.PAUSED_PLAYBACK -> CastState.PAUSED
                TransportState.TRANSITIONING -> CastState.BUFFERING
                TransportState.STOPPED -> CastState.STOPPED
                TransportState.NO_MEDIA_PRESENT -> CastState.IDLE
                else -> return
            }
            if (loading && state != CastState.PLAYING) return
            loading = false
            report(state)
        }

        private fun command(action: ActionCallback) = onWorker {
            if (!call(action)) reportError()
        }

        /** Runs [action] on this thread; false when the renderer or the network failed it. */
        private fun call(action: ActionCallback): Boolean {
            failure = null
            action.controlPoint = controlPoint
            action.run()
            return failure == null
        }

        private fun failed(msg: String?) {
            failure = msg ?: "投屏设备没有响应"
        }

        private fun report(state: CastState) {
            if (state == reported) return
            reported = state
            onMain {
                listeners.forEach { it.onStateChanged(state) }
                listener?.onSessionStateChanged(this, state)
            }
        }

        private fun reportError() {
            val error = IllegalStateException(failure)
            onMain { listeners.forEach { it.onError(error) } }
        }

        private fun onWorker(task: () -> Unit) {
            if (!released) worker.execute(task)
        }

        private fun onMain(task: () -> Unit) {
            mainHandler.post { if (!released) task() }
        }
    }

    private companion object {
        val AV_TRANSPORT = UDAServiceType("AVTransport")
        val MEDIA_RENDERER = UDADeviceType("MediaRenderer")
        const val SEARCH_WINDOW_MS = 5_000L
        const val POLL_MS = 1_000L
    }
}
