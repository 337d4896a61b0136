/*
 * Runs a cast against a renderer that InProcessRenderer hosts inside the app. It discovers the
 * renderer, connects with a resume position, then pauses, seeks and disconnects. After each call
 * it polls the renderer's own transport state, not only the view model.
 */
package com.lorlator.axik.feature.video.viewModel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.cast.dlna.InProcessRenderer
import com.lorlator.axik.core.cast.dlna.await
import com.lorlator.axik.core.cast.dlna.elapsedSeconds
import com.lorlator.axik.core.cast.dlna.metaData
import com.lorlator.axik.core.cast.dlna.state
import com.lorlator.axik.core.cast.dlna.uri
import com.lorlator.axik.core.cast.proxy.CastProxyMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.support.model.TransportState
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CastViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun castsToTheRendererFoundByDiscovery() {
        val tv = InProcessRenderer.add(app, "客厅电视")
        val vm = CastViewModel(app)

        vm.startDiscovery()
        await("the renderer listed") { vm.devices.any { it.name == "客厅电视" } }
        // Scanning must be over by the time the renderer is listed.
        assertFalse(vm.isScanning)

        // Resuming at 30 s: SetAVTransportURI with the DIDL-Lite title, Play, then Seek.
        val url = "http://127.0.0.1:9/media/ep1.mp4"
        vm.connect(vm.devices.first { it.name == "客厅电视" }, url, "第1集", 30_000)
        await("playing") { vm.castState == CastState.PLAYING }
        assertEquals(url, tv.uri())
        assertTrue(tv.metaData()!!.contains("第1集"))
        // A plain MP4 URL is handed to the renderer as is, with no proxy.
        assertEquals(CastProxyMode.NONE, vm.proxyMode)
        // Going past 30,000 ms shows that the Seek after Play took effect and the position is
        // advancing.
        await("the position advancing past the start") { vm.positionMs > 30_000 }

        vm.pause()
        await("paused") { vm.castState == CastState.PAUSED }
        assertEquals(TransportState.PAUSED_PLAYBACK, tv.state())

        vm.seekTo(600_000)
        // The seek target of 600,000 ms is 600 s at the renderer.
        await("the renderer at 10:00") { tv.elapsedSeconds() == 600L }

        vm.disconnect()
        await("the renderer stopped") { tv.state() == TransportState.STOPPED }
        // Disconnecting must also reset the view model, not only stop the renderer.
        assertFalse(vm.isCasting)
        assertEquals(CastState.IDLE, vm.castState)
    }
}
