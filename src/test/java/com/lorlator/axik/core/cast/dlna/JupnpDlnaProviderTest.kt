/*
 * Casts through JupnpDlnaProvider to a renderer held in InProcessRenderer's registry and records
 * each CastState the session reports. Discovery, connect and setMediaItem are driven in that
 * order. The renderer is then stopped and played directly, so the provider's polls see each
 * transport state.
 */
package com.lorlator.axik.core.cast.dlna

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.lorlator.axik.core.cast.CastMediaInfo
import com.lorlator.axik.core.cast.CastProvider
import com.lorlator.axik.core.cast.CastSession
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.cast.SessionListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.model.types.UnsignedIntegerFourBytes
import org.jupnp.support.model.TransportState
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JupnpDlnaProviderTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun reportsLoadingUntilTheRendererFirstPlays() {
        val tv = InProcessRenderer.add(app, "卧室电视")
        val provider = JupnpDlnaProvider()
        provider.startDiscovery(app)
        // Discovery answers on jupnp threads, so the main looper is idled until the device appears
        // in the list.
        await("the renderer listed") { provider.devices.any { it.name == "卧室电视" } }
        var connected: CastSession? = null
        // The next line reads the session at once, so onConnected must already have run when
        // connect returns. Any error is rethrown so that it fails the test.
        provider.connect(provider.devices.first { it.name == "卧室电视" }, object : CastProvider.ConnectCallback {
            override fun onConnected(session: CastSession) {
                connected = session
            }

            override fun onError(error: Throwable) = throw error
        })
        val session = connected!!
        val states = mutableListOf<CastState>()
        session.addListener(object : SessionListener {
            override fun onStateChanged(state: CastState) {
                states += state
            }

            override fun onPositionChanged(positionMs: Long, durationMs: Long) = Unit
            override fun onError(error: Throwable) = throw error
        })

        session.setMediaItem(CastMediaInfo("http://127.0.0.1:9/media/ep2.mp4", "第2集"))
        // The TV takes the URI and plays, then stops again before the first poll, as TVs do while
        // they load: that is still loading, not the end of casting.
        val instance = UnsignedIntegerFourBytes(0)
        await("the renderer playing") { tv.state() == TransportState.PLAYING }
        tv.stop(instance)
        // Real time passes so that a poll can see the renderer stopped; the empty await then runs
        // the main looper once, so that any report is delivered.
        Thread.sleep(1_500)
        await("a poll") { true }
        // A stop seen before any PLAYING leaves the reported state at LOADING instead of STOPPED.
        assertEquals(listOf(CastState.LOADING), states)

        tv.play(instance, "1")
        await("playing") { states.lastOrNull() == CastState.PLAYING }
        tv.stop(instance)
        // Once PLAYING has been reported, the same stop is reported as STOPPED.
        await("stopped") { states.lastOrNull() == CastState.STOPPED }
        assertEquals(listOf(CastState.LOADING, CastState.PLAYING, CastState.STOPPED), states)
        session.release()
    }
}
