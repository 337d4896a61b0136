/*
 * Drives casting end to end over real sockets. A JDK HttpServer on the namespace's loopback serves
 * an HLS playlist and its segments, and CastViewModel discovers a renderer hosted by a second UPnP
 * stack. The test then checks that the URI the renderer received streams through CastProxyServer.
 * The throughProxy helper skips discovery and reads the proxy's media URL directly, so the last
 * two tests can change the playlist between fetches or cut a segment short. Each server and
 * service a test starts is stopped in a finally block, so a failed await does not leave it
 * running.
 */
package com.lorlator.axik.feature.video.viewModel

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.lorlator.axik.core.cast.CastState
import com.lorlator.axik.core.cast.dlna.AxikUpnpService
import com.lorlator.axik.core.cast.dlna.await
import com.lorlator.axik.core.cast.dlna.state
import com.lorlator.axik.core.cast.dlna.uri
import com.lorlator.axik.core.cast.proxy.CastProxyMode
import com.lorlator.axik.core.cast.proxy.CastProxyServer
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.jupnp.model.meta.LocalService
import org.jupnp.model.types.UDAServiceType
import org.jupnp.support.model.TransportState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.dlna.RendererAVTransport
import stubs.dlna.startStandInRenderer

/**
 * Discovery multicasts, so this runs only in the network namespace of tools/netns/bin/java (its own
 * surefire execution): the app's AxikUpnpService and a stand-in renderer on a second UPnP service
 * find each other over the veth pair, and the HLS source is served on the namespace's loopback.
 */
@RunWith(RobolectricTestRunner::class)
class CastInNamespaceTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    @Suppress("UNCHECKED_CAST")
    fun discoversTheRendererAndCastsHlsThroughTheProxy() {
        // Fails at once with a hint when interface v0 is missing, instead of letting discovery
        // time out.
        check(NetworkInterface.getByName("v0") != null) { "run inside the namespace of tools/netns/bin/java" }
        // The two segments differ in fill byte and size, so a wrong order, a repeat or a missing
        // segment changes the concatenation compared below.
        val segments = listOf(ByteArray(4_000) { 0x47 }, ByteArray(3_000) { 0x48 })
        // Port 0 lets the OS pick a free port, which is read back through source.address.port when
        // the playlist URL is built.
        val source = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/hls/") { exchange ->
                val name = exchange.requestURI.path.substringAfterLast('/')
                // The EXTINF durations of 10.0 and 8.0 add up to 18 s, which is the 18_000 ms
                // durationMs asserted below. EXT-X-ENDLIST marks the list as complete.
                val body = if (name == "index.m3u8") {
                    "#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:8.0,\nseg1.ts\n#EXT-X-ENDLIST\n".toByteArray()
                } else {
                    segments[name.removePrefix("seg").removeSuffix(".ts").toInt()]
                }
                // The exact body length is declared before writing, so the client reads a
                // fixed-length response.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val rendererHost = startStandInRenderer("书房电视")
        // The renderer's AVTransport implementation is reached through the host's only local
        // device, so the test can read the URI and transport state the renderer actually received.
        // single() throws if the host has no device or more than one, and the generic cast is
        // unchecked, hence the Suppress.
        val tv = (rendererHost.registry.localDevices.single().findService(UDAServiceType("AVTransport"))
            as LocalService<RendererAVTransport>).manager.implementation
        val upnpService = Robolectric.setupService(AxikUpnpService::class.java)
        // Registering the binder of the Robolectric-built service means the view model's
        // bindService is handed this instance, whose onDestroy the finally block calls.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AxikUpnpService::class.java), upnpService.onBind(null))
        try {
            val vm = CastViewModel(app)
            vm.startDiscovery()
            await("the renderer discovered") { vm.devices.any { it.name == "书房电视" } }

            val m3u8 = "http://127.0.0.1:${source.address.port}/hls/index.m3u8"
            // The arguments are the discovered device, the source URL, the title and a start
            // position of 0 ms.
            vm.connect(vm.devices.first { it.name == "书房电视" }, m3u8, "第3集", 0)
            await("playing") {
                // The check throws as soon as castState is ERROR and carries errorMessage, instead
                // of polling on for PLAYING.
                check(vm.castState != CastState.ERROR) { "cast failed: ${vm.errorMessage}" }
                vm.castState == CastState.PLAYING
            }
            assertEquals(CastProxyMode.HLS_TS, vm.proxyMode)
            assertEquals(18_000L, vm.durationMs)
            // The renderer got the proxy's LAN address, which streams the segments one after another.
            val proxied = tv.uri()!!
            assertTrue(proxied, proxied.startsWith("http://10.77.0."))
            // Reading the proxied URL must yield seg0 followed by seg1 with no playlist text
            // between them.
            assertArrayEquals(segments[0] + segments[1], URL(proxied).readBytes())

            vm.pause()
            await("paused") { vm.castState == CastState.PAUSED }
            vm.disconnect()
            await("the renderer stopped") { tv.state() == TransportState.STOPPED }
        } finally {
            upnpService.onDestroy()
            rendererHost.shutdown()
            source.stop(0)
        }
    }

    /**
     * Every byte equals i, so the streamed bytes show which segment index was served, and in what
     * order.
     */
    private fun seg(i: Int) = ByteArray(4_000) { i.toByte() }

    /**
     * What the proxy streams of a source on the namespace's loopback: the n-th fetch of index.m3u8
     * gets playlist(n), segI.ts gets seg(I), and with [drop] the first fetch of seg0.ts breaks off
     * halfway.
     */
    private fun throughProxy(drop: Boolean = false, playlist: (Int) -> String): ByteArray {
        check(NetworkInterface.getByName("v0") != null) { "run inside the namespace of tools/netns/bin/java" }
        // Counts playlist requests; the count before each increment is the n passed to playlist.
        val fetches = AtomicInteger()
        // Without drop the flag starts true, so getAndSet never cuts anything. With drop it starts
        // false, so only the first seg0.ts fetch is cut.
        val dropped = AtomicBoolean(!drop)
        val source = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/hls/") { exchange ->
                val name = exchange.requestURI.path.substringAfterLast('/')
                val body = if (name == "index.m3u8") playlist(fetches.getAndIncrement()).toByteArray()
                    else seg(name.removePrefix("seg").removeSuffix(".ts").toInt())
                // The headers promise the full 4,000 bytes, so a cut fetch is visibly short: only
                // 2,000 arrive before the exchange fails.
                exchange.sendResponseHeaders(200, body.size.toLong())
                if (name == "seg0.ts" && !dropped.getAndSet(true)) {
                    exchange.responseBody.apply { write(body, 0, body.size / 2); flush() }
                    throw IOException("connection dropped") // the server closes the connection
                }
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            // The proxy must be running before buildMediaUrl, and ensureStarted must report
            // success.
            assertTrue(CastProxyServer.ensureStarted())
            val m3u8 = "http://127.0.0.1:${source.address.port}/hls/index.m3u8"
            // readBytes reads until the proxy ends the response, so the result is the whole stream
            // the proxy built from the playlist.
            return URL(CastProxyServer.buildMediaUrl(m3u8, 0)).readBytes()
        } finally {
            source.stop(0)
        }
    }

    /**
     * Tracing the playlist: fetch 0 lists seg0 and seg1, fetch 1 lists seg1 and seg2, and fetch 2
     * or later lists seg2 and seg3 plus ENDLIST. The overlapping segments must not be streamed
     * twice.
     */
    @Test
    fun aLiveWindowOfTwoSegmentsIsFollowedToItsEnd() {
        // each fetch slides the window on by one segment; the third one ends the list
        val streamed = throughProxy { n ->
            val first = minOf(n, 2)
            "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:$first\n#EXTINF:2.0,\nseg$first.ts\n" +
                "#EXTINF:2.0,\nseg${first + 1}.ts\n" + if (n >= 2) "#EXT-X-ENDLIST\n" else ""
        }
        assertArrayEquals(seg(0) + seg(1) + seg(2) + seg(3), streamed)
    }

    @Test
    fun aSegmentCutOffHalfwayReachesTheTvOnceAndWhole() {
        // The first seg0.ts fetch breaks off after 2,000 bytes. The expected output holds seg0
        // once and whole, so the partial bytes must not reach the output and the segment must be
        // fetched again.
        val streamed = throughProxy(drop = true) {
            "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n#EXT-X-ENDLIST\n"
        }
        assertArrayEquals(seg(0) + seg(1), streamed)
    }
}
