package com.lorlator.axik.core.cast

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's single entry to casting: it keeps the registered [CastProvider]s (one per id), joins
 * their device lists and hands their events to every [CastListener].
 */
object CastCapability {

    private val providers = CopyOnWriteArrayList<CastProvider>()
    private val listeners = CopyOnWriteArrayList<CastListener>()
    private var activeProvider: CastProvider? = null

    private val providerListener = object : CastListener {
        override fun onDeviceListChanged(devices: List<CastDevice>) {
            val all = availableDevices
            listeners.forEach { it.onDeviceListChanged(all) }
        }

        override fun onSessionStateChanged(session: CastSession?, state: CastState) {
            listeners.forEach { it.onSessionStateChanged(session, state) }
        }

        override fun onError(error: Throwable) {
            listeners.forEach { it.onError(error) }
        }
    }

    /** Devices of all providers. */
    val availableDevices: List<CastDevice>
        get() = providers.flatMap { it.devices }

    /** Registers [provider] unless one with its id is registered already. */
    fun registerProvider(provider: CastProvider) {
        if (providers.any { it.id == provider.id }) return
        provider.setListener(providerListener)
        providers.add(provider)
    }

    fun addListener(listener: CastListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: CastListener) {
        listeners.remove(listener)
    }

    fun startDiscovery(context: Context) {
        providers.forEach { it.startDiscovery(context) }
    }

    fun stopDiscovery() {
        providers.forEach { it.stopDiscovery() }
    }

    /**
     * Connects through the provider that lists [device] (by uid: its address may have changed since
     * the list was shown); a session still open is released first.
     */
    fun connect(device: CastDevice, callback: CastProvider.ConnectCallback) {
        val provider = providers.firstOrNull { listed -> listed.devices.any { it.uid == device.uid } }
        if (provider == null) {
            callback.onError(IllegalStateException("投屏设备已离线：${device.name}"))
            return
        }
        disconnect()
        activeProvider = provider
        provider.connect(device, callback)
    }

    fun disconnect() {
        activeProvider?.disconnect()
        activeProvider = null
    }
}
