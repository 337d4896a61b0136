/*
 * Runs an embedded Jetty server on a free port on all interfaces and builds URLs to it that carry
 * a source m3u8 address in Base64 plus a start offset in seconds. ensureStarted sets server, port
 * and host together under the object lock, and stop clears them along with both caches.
 * buildMediaUrl reads port and host, so it should follow a successful start. Each built URL
 * records its source in issuedSources, and decodeSource returns null for any other address.
 * Playlists and keys are fetched through one shared OkHttp client with newRequest headers and
 * cached in concurrent maps.
 */
package com.lorlator.axik.core.cast.proxy

import android.util.Base64
import android.util.Log
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.URI
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.eclipse.jetty.util.thread.QueuedThreadPool

/**
 * 投屏本机 HTTP 代理：用 Jetty 监听本机端口，把 m3u8 源改写成局域网地址
 * `http://<本机 IP>:<port>/media?u=..&t=..` 投给电视。
 *
 * 调用 [buildMediaUrl] 之前先 [ensureStarted]。
 */
object CastProxyServer {

    private const val TAG = "CastProxyServer"
    private const val PATH = "/media"
    const val PARAM_SOURCE = "u"
    const val PARAM_START = "t"
    const val MIME_MP4 = "video/mp4"
    const val MIME_MPEG_TS = "video/mpeg"

    /** 请求源站时使用的浏览器 UA。 */
    private const val UA =
        "Mozilla/5.0 (Linux; Android 13; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

    internal val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    // —— 启停信息 ——
    private var server: Server? = null
    /**
     * Zero port and null host mean not started; they are set or cleared together with server.
     */
    private var port: Int = 0
    private var host: String? = null

    // —— 解析缓存（key = 源 m3u8 URL）——
    private data class CachedStream(
        val info: HlsStreamInfo,
        val atMs: Long,
    )

    data class HlsStreamInfo(
        val playlistUrl: String,
        val playlist: HlsPlaylist,
    )

    /**
     * Keyed by the caller's source URL, not the variant URL that was followed, so a master
     * playlist and its chosen variant share one entry.
     */
    private val streamCache = ConcurrentHashMap<String, CachedStream>()
    /**
     * Unlike streamCache, entries carry no timestamp and are only dropped by stop.
     */
    private val keyCache = ConcurrentHashMap<String, ByteArray>()

    /** 经 [buildMediaUrl] 发出过的源地址，代理只转发这些地址。 */
    private val issuedSources: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private const val PLAYLIST_CACHE_MS = 3_000L
    private const val MAX_PLAYLIST_DEPTH = 3
    private const val CONNECTION_IDLE_TIMEOUT_MS = 300_000L  // 5 分钟

    /** 启动代理：返回 false 表示没有可用的本机 IPv4 或 Jetty 启动失败。 */
    @Synchronized
    fun ensureStarted(): Boolean {
        // All three fields are assigned together on success, so any one missing means a fresh
        // start is needed.
        if (server != null && port > 0 && host != null) return true
        val ip = localIpv4()
        if (ip == null) {
            Log.e(TAG, "no available local ipv4 address")
            return false
        }
        return try {
            // At most 16 and at least 2 threads.
            val pool = QueuedThreadPool(16, 2).apply { name = "cast-proxy" }
            val s = Server(pool)
            val connector = ServerConnector(s).apply {
                this.host = "0.0.0.0"
                // Port 0 lets the OS pick a free port; the real one is read from localPort after
                // start.
                this.port = 0
                // 5 分钟没新请求才回收空闲连接
                idleTimeout = CONNECTION_IDLE_TIMEOUT_MS
            }
            // Opening binds the socket before start, so a bind failure lands in the catch below.
            connector.open()
            s.addConnector(connector)
            val ctx = ServletContextHandler(ServletContextHandler.NO_SESSIONS).apply {
                contextPath = "/"
                addServlet(ServletHolder(CastProxyServlet()), PATH)
            }
            s.handler = ctx
            s.start()
            server = s
            port = connector.localPort
            host = ip
            Log.i(TAG, "cast proxy started: http://$ip:$port$PATH")
            true
        } catch (t: Throwable) {
            Log.e(TAG, "start cast proxy failed", t)
            server = null
            port = 0
            host = null
            false
        }
    }

    @Synchronized
    fun stop() {
        // Does nothing when not started, so repeated calls are harmless.
        val s = server ?: return
        server = null
        port = 0
        host = null
        streamCache.clear()
        keyCache.clear()
        runCatching { s.stop() }.onFailure { Log.w(TAG, "stop cast proxy failed", it) }
        Log.i(TAG, "cast proxy stopped")
    }

    /** 拼装投给电视的 URL。startPositionMs 换算成秒，通过 t 参数传给本机代理。 */
    fun buildMediaUrl(sourceUrl: String, startPositionMs: Long): String {
        // Before ensureStarted, host is null and the address comes from a fresh interface scan
        // while port is still 0.
        val ip = host ?: localIpv4().orEmpty()
        issuedSources.add(sourceUrl)
        // URL-safe, unpadded and unwrapped, so the value needs no escaping in the query;
        // decodeSource must use the same flags.
        val encoded = Base64.encodeToString(
            sourceUrl.toByteArray(Charsets.UTF_8),
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING,
        )
        // Integer division truncates, so 12,999 ms gives t=12, and a negative position gives 0.
        val offset = (startPositionMs / 1000).coerceAtLeast(0)
        return "http://$ip:$port$PATH?$PARAM_SOURCE=$encoded&$PARAM_START=$offset"
    }

    /** 解码 u 参数，失败或不是 [buildMediaUrl] 发出过的地址时返回 null。 */
    internal fun decodeSource(encoded: String?): String? {
        if (encoded.isNullOrBlank()) return null
        return runCatching {
            String(
                Base64.decode(encoded, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING),
                Charsets.UTF_8,
            )
        }.getOrNull()?.takeIf { it in issuedSources }
    }

    /** 入口：拉取并解析 m3u8（自动跟随主列表到具体 variant）。maxAgeMs 内复用缓存。 */
    internal fun loadStreamInfo(sourceUrl: String, maxAgeMs: Long = PLAYLIST_CACHE_MS): HlsStreamInfo {
        val cached = streamCache[sourceUrl]
        val now = System.currentTimeMillis()
        // With the default 3000 ms, an entry stored at time 10,000 is reused through 13,000.
        if (cached != null && now - cached.atMs <= maxAgeMs) return cached.info

        var url = sourceUrl
        // Each master playlist uses one pass; master to media takes two fetches, while three
        // nested masters exhaust the passes and hit the error below.
        repeat(MAX_PLAYLIST_DEPTH) {
            val body = fetchText(url)
            // Checked on every level before parsing, so an unsupported method in a master playlist
            // also aborts.
            HlsPlaylists.unsupportedEncryption(body)?.let {
                error("片源加密方式不支持（$it），本机代理只能解 AES-128")
            }
            if (!HlsPlaylists.isMasterPlaylist(body)) {
                val playlist = HlsPlaylists.parse(body, url)
                if (playlist.segments.isEmpty()) error("m3u8 里没有任何分片")
                val info = HlsStreamInfo(playlistUrl = url, playlist = playlist)
                // Stamped with the time taken before fetching, so network time counts toward the
                // cache age.
                streamCache[sourceUrl] = CachedStream(info, now)
                return info
            }
            // 主列表：跟进 bestVariant 选出的子列表
            url = HlsPlaylists.bestVariant(body, url)
                ?: error("多码率主列表里没有可用的子列表")
            Log.i(TAG, "follow HLS variant: $url")
        }
        error("m3u8 层级过深（主列表套主列表）")
    }

    internal fun loadKey(uri: String): ByteArray {
        // No expiry: a key URI fetched once is reused until stop.
        keyCache[uri]?.let { return it }
        val raw = runCatching {
            client.newCall(newRequest(uri).build()).execute().use { resp ->
                if (!resp.isSuccessful) error("拉取解密密钥失败：HTTP ${resp.code}")
                resp.body?.bytes() ?: error("解密密钥内容为空")
            }
        }.getOrElse { throw (if (it is IllegalStateException) it else IllegalStateException("拉取解密密钥失败：${it.message ?: it.javaClass.simpleName}")) }
        val key = normalizeKey(raw)
        keyCache[uri] = key
        Log.i(TAG, "hls key loaded (${key.size} bytes) from $uri")
        return key
    }

    /**
     * 切片密钥应为 16 字节二进制；也接受 32 个十六进制字符的文本形式，
     * 其它长度直接报错。
     */
    private fun normalizeKey(bytes: ByteArray): ByteArray {
        if (bytes.size == 16) return bytes
        // A 32-byte body may be hex text; after trimming it must still be 32 characters, so
        // whitespace-padded text is rejected.
        if (bytes.size == 32) {
            val hex = String(bytes, Charsets.US_ASCII).trim()
            if (hex.length == 32 && hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                // Each pair of hex characters becomes one byte; "ff" becomes -1 as a signed Byte.
                return ByteArray(16) { i -> hex.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
            }
        }
        error("解密密钥长度异常（${bytes.size} 字节，应为 16）")
    }

    /** 构造带 UA、Accept 和 Referer 的源站请求。 */
    internal fun newRequest(url: String): Request.Builder = Request.Builder()
        .url(url)
        .header("User-Agent", UA)
        .header("Accept", "*/*")
        .apply { originOf(url)?.let { header("Referer", it) } }

    /** Referer 只取 scheme://host/，不带路径。 */
    private fun originOf(url: String): String? = runCatching {
        val u = URI(url)
        if (u.scheme.isNullOrEmpty() || u.host.isNullOrEmpty()) null
        else "${u.scheme}://${u.host}/"
    }.getOrNull()

    private fun fetchText(url: String): String = runCatching {
        client.newCall(newRequest(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) error("拉取 m3u8 失败：HTTP ${resp.code}")
            // A missing body becomes empty and fails the blank check below.
            val body = resp.body?.string().orEmpty()
            if (body.isBlank()) error("m3u8 内容为空")
            body
        }
    }.getOrElse { throw (if (it is IllegalStateException) it else IllegalStateException("拉取 m3u8 失败：${it.message ?: it.javaClass.simpleName}")) }

    /**
     * 枚举本机网卡的局域网 IPv4 地址，按网卡名优先级
     * wlan > eth > ap > 其它 > tun/ppp 选出一个。
     */
    private fun localIpv4(): String? {
        val candidates = mutableListOf<Pair<Int, String>>()
        runCatching {
            for (ni in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp || ni.isLoopback || ni.isVirtual) continue
                // Lower score wins; wlan is preferred over eth, ap, unnamed others, then tun/ppp.
                val score = when {
                    ni.name?.lowercase()?.startsWith("wlan") == true -> 0
                    ni.name?.lowercase()?.startsWith("eth") == true -> 1
                    ni.name?.lowercase()?.startsWith("ap") == true -> 2
                    ni.name?.lowercase()?.startsWith("tun") == true ||
                        ni.name?.lowercase()?.startsWith("ppp") == true -> 4
                    else -> 3
                }
                for (addr in Collections.list(ni.inetAddresses)) {
                    if (addr !is Inet4Address) continue
                    if (addr.isLoopbackAddress || addr.isLinkLocalAddress) continue
                    // Only private-range addresses (10/8, 172.16/12, 192.168/16) pass this check.
                    if (!addr.isSiteLocalAddress) continue
                    val ip = addr.hostAddress ?: continue
                    candidates.add(score to ip)
                }
            }
        }.onFailure { Log.w(TAG, "enumerate network interfaces failed", it) }
        // Among equal scores the first in enumeration order is kept; with no candidates, including
        // after an enumeration failure, the result is null.
        return candidates.minByOrNull { it.first }?.second
    }
}
