/*
 * Runs ResponseInterceptor inside an OkHttp client against a JDK HttpServer on a free loopback
 * port, with one canned body per test. A body whose code is not 1, and an HTTP error without a
 * JSON body, must come out of execute as ApiException. A code of 1 passes the body through
 * unchanged, and the request log under the interceptor's tag must not contain the token header's
 * value.
 */
package com.lorlator.axik.core.network.retrofit

import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ResponseInterceptorTest {
    /**
     * Port 0 lets the system pick a free port; answer reads it back after start.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val client = OkHttpClient.Builder().addInterceptor(ResponseInterceptor()).build()

    /**
     * Serves [body] with [status] for every path and returns the base URL. createContext fails for
     * a path that already has a context, so each test calls this at most once.
     */
    private fun answer(status: Int, body: String): String {
        server.createContext("/") { exchange ->
            val bytes = body.toByteArray()
            // The length is counted in bytes, not chars, since each Chinese character encodes to
            // several bytes.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/"
    }

    private fun call(url: String) = client.newCall(Request.Builder().url(url).build()).execute()

    @After
    fun stop() = server.stop(0)

    @Test
    fun businessCodeOtherThanOneBecomesApiException() {
        val url = answer(200, """{"code":101,"msg":"登录已过期","data":null}""")
        val e = assertThrows(ApiException::class.java) { call(url) }
        assertEquals(101, e.code)
        assertEquals("登录已过期", e.message)
    }

    @Test
    fun theTokenHeaderStaysOutOfTheLog() {
        val url = answer(200, """{"code":1,"msg":"ok","data":null}""")
        client.newCall(Request.Builder().url(url).header("token", "tok-4711").build()).execute().close()
        // Robolectric's ShadowLog captures android.util.Log output, which is read here by the
        // interceptor's tag.
        val logged = ShadowLog.getLogsForTag("请求intercept").map { it.msg }
        assertTrue(logged.toString(), logged.any { it.startsWith("GET $url") })
        assertFalse(logged.toString(), logged.any { "tok-4711" in it })
    }

    @Test
    fun codeOnePassesTheBodyOn() {
        val url = answer(200, """{"code":1,"msg":"ok","data":{"id":3}}""")
        assertEquals("""{"code":1,"msg":"ok","data":{"id":3}}""", call(url).body!!.string())
    }

    @Test
    fun httpErrorWithoutJsonKeepsTheStatus() {
        val url = answer(500, "<html>oops</html>")
        val e = assertThrows(ApiException::class.java) { call(url) }
        assertEquals(500, e.code)
        // With no JSON to read, the message carries the HTTP status.
        assertEquals("服务异常(500)", e.message)
    }
}
