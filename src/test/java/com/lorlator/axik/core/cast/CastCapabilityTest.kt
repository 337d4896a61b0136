/*
 * Checks CastCapability's provider registry with a local CastProvider whose connect only records
 * the device. Registering a second provider under the same id leaves the first in place. Connect
 * reaches the provider for a listed device even at a changed address, while a device no provider
 * lists ends in the callback's onError.
 */
package com.lorlator.axik.core.cast

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastCapabilityTest {

    /**
     * Reports a fixed device list and never calls the connect callback, so any error the callback
     * gets comes from CastCapability itself.
     */
    private class Provider(override val devices: List<CastDevice>) : CastProvider {
        override val id = "test"
        val connected = mutableListOf<CastDevice>()
        override fun setListener(listener: CastListener?) = Unit
        override fun startDiscovery(context: Context) = Unit
        override fun stopDiscovery() = Unit
        override fun connect(device: CastDevice, callback: CastProvider.ConnectCallback) {
            connected += device
        }

        override fun disconnect() = Unit
    }

    @Test
    fun registersOneProviderPerIdAndConnectsOnlyToListedDevices() {
        val tv = CastDevice("客厅电视", "10.77.0.2", "uuid:tv")
        val projector = CastDevice("投影仪", "10.77.0.3", "uuid:projector")
        val first = Provider(listOf(tv))
        CastCapability.registerProvider(first)
        // CastViewModel registers on every start: a second provider of the same id is ignored.
        CastCapability.registerProvider(Provider(listOf(projector)))
        assertTrue(tv in CastCapability.availableDevices)
        assertFalse(projector in CastCapability.availableDevices)

        val errors = mutableListOf<Throwable>()
        val callback = object : CastProvider.ConnectCallback {
            override fun onConnected(session: CastSession) = Unit
            override fun onError(error: Throwable) {
                errors += error
            }
        }
        // The list may have shown the device under another address: it is found by its uid.
        val moved = tv.copy(ip = "10.77.0.1")
        CastCapability.connect(moved, callback)
        CastCapability.connect(projector, callback)
        // The provider is handed the copy with the new address, not the object it listed.
        assertEquals(listOf(moved), first.connected)
        // No registered provider lists the projector, so its connect fails once through the
        // callback.
        assertEquals(1, errors.size)
    }
}
