/*
 * Serves one HTTP endpoint that feeds media to a TV: the source address comes from the query
 * string, HLS playlists are turned into one continuous MPEG-TS or fMP4 body segment by segment,
 * and any other source is relayed as is with Range passed through. doGet streams the body, while
 * doHead returns only the headers a player would see. The companion's streamGeneration map is
 * shared by every request, so a newer GET for the same source makes an older HLS loop stop before
 * its next segment. Any failure goes to abort, which either sends 502 or closes an already started
 * body.
 */
package com.lorlator.axik.core.cast.proxy

import android.util.Log
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.servlet.ServletOutputStream
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * 把源（HTTP/HTTPS/HLS）转发给电视的 Servlet。
 *
 * 参数：u=<编码后的源地址>，t=<起播秒数>
 * - HLS 源：逐段请求 → AES-128 解密（如有）→ 以 MPEG-TS / fMP4 流式输出
 * - 普通源：原样转发，透传 Range 与 Content-Range
 */
class CastProxyServlet : HttpServlet() {

    override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) {
        val source = CastProxyServer.decodeSource(req.getParameter(CastProxyServer.PARAM_SOURCE))
        if (source.isNullOrBlank()) { resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing u"); return }
        // A missing or non-numeric t gives 0.0, so playback starts at the first segment.
        val start = req.getParameter(CastProxyServer.PARAM_START)?.toDoubleOrNull() ?: 0.0
        Log.i(TAG, "GET start=${start}s range=${req.getHeader("Range")} ua=${req.getHeader("User-Agent")} src=$source")
        try {
            if (HlsPlaylists.isHlsUrl(source)) {
                streamHls(source, start, resp)
            } else {
                relay(source, req, resp)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "proxy request failed: $source", t)
            abort(resp, t)
        }
    }

    /**
     * Describes the response without a body. For HLS only the playlist is loaded, and the headers
     * match what beginStream would send, so the player sees the same type in HEAD and GET.
     */
    override fun doHead(req: HttpServletRequest, resp: HttpServletResponse) {
        val source = CastProxyServer.decodeSource(req.getParameter(CastProxyServer.PARAM_SOURCE))
        if (source.isNullOrBlank()) { resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "missing u"); return }
        try {
            if (HlsPlaylists.isHlsUrl(source)) {
                val info = CastProxyServer.loadStreamInfo(source)
                resp.status = HttpServletResponse.SC_OK
                resp.contentType = if (info.playlist.isFmp4) CastProxyServer.MIME_MP4 else CastProxyServer.MIME_MPEG_TS
                resp.setHeader("Accept-Ranges", "none")
                applyDlnaHeaders(resp, converted = true)
            } else {
                // Non-HLS sources get an upstream HEAD, and its status, type and length are copied
                // back.
                CastProxyServer.client.newCall(CastProxyServer.newRequest(source).head().build()).execute().use { r ->
                    resp.status = r.code
                    r.header("Content-Type")?.let { resp.contentType = it }
                    r.header("Content-Length")?.let { resp.setHeader("Content-Length", it) }
                    resp.setHeader("Accept-Ranges", "bytes")
                }
            }
        } catch (t: Throwable) {
            Log.e(TAG, "HEAD failed: $source", t)
            abort(resp, t)
        }
    }

    // ---------- HLS ----------

    private fun streamHls(source: String, startSec: Double, resp: HttpServletResponse) {
        val info = CastProxyServer.loadStreamInfo(source)
        val isFmp4 = info.playlist.isFmp4
        // Each new GET for this source takes the next number, for example 1, then 2. Stream #1
        // then sees that it is superseded and ends at its next segment boundary.
        val generation = streamGeneration
            .computeIfAbsent(source) { AtomicInteger(0) }
            .incrementAndGet()
        val out = beginStream(resp, if (isFmp4) CastProxyServer.MIME_MP4 else CastProxyServer.MIME_MPEG_TS, converted = true)
        val encrypted = info.playlist.segments.any { it.isEncrypted }
        Log.i(TAG, "hls stream start(#$generation) fmp4=$isFmp4 encrypted=$encrypted segments=${info.playlist.segments.size}")
        try {
            // fMP4：每次开流先输出初始化段
            if (isFmp4) info.playlist.mapSegment?.let { writeSegment(it, out) }
            var playlist = info.playlist
            // Segments before the requested time are skipped.
            var startIndex = startIndexAt(playlist, startSec)
            var seen = playlist.segments.size
            var idle = 0
            while (true) {
                if (Thread.currentThread().isInterrupted) break
                for (i in startIndex until playlist.segments.size) {
                    if (isSuperseded(source, generation)) {
                        Log.i(TAG, "stream #$generation 已被同一片源的新请求取代，提前结束")
                        return
                    }
                    writeSegment(playlist.segments[i], out)
                }
                if (playlist.endList) break
                // 直播/未结束列表：刷新拿新段
                val fresh = runCatching { CastProxyServer.loadStreamInfo(info.playlistUrl, 0L).playlist }.getOrNull() ?: break
                // 滑动窗口的段数不变：新段是上次最后一段之后的那些
                seen = fresh.segments.indexOfLast { it == playlist.segments.lastOrNull() } + 1
                if (fresh.segments.size <= seen) {
                    idle++
                    if (idle > MAX_LIVE_IDLE_REFRESH) { Log.i(TAG, "live playlist idle too long, end stream"); break }
                    Thread.sleep(LIVE_REFRESH_INTERVAL_MS)
                    // The old playlist is kept, so the next pass of the for loop writes nothing
                    // and goes straight to another refresh.
                    startIndex = playlist.segments.size
                } else {
                    // When new segments arrive there is no sleep, and the loop writes them and
                    // refreshes at once.
                    startIndex = seen
                    seen = fresh.segments.size
                    playlist = fresh
                    idle = 0
                }
            }
            out.flush()
            Log.i(TAG, "hls stream end (endList=${playlist.endList})")
        } finally {
            runCatching { out.close() }
        }
    }

    private fun isSuperseded(source: String, generation: Int): Boolean {
        // A source with no entry counts as superseded.
        val active = streamGeneration[source]?.get() ?: return true
        return active != generation
    }

    /**
     * Returns the first index whose preceding durations add up to at least startSec, so playback
     * begins on a segment boundary at or after the requested time. For example, with durations 4,
     * 4 and 4 and start 6, the totals are 0, 4 and 8, so it returns 2. A start past the end
     * returns size, and nothing is written.
     */
    private fun startIndexAt(playlist: HlsPlaylist, startSec: Double): Int {
        if (startSec <= 0) return 0
        var elapsed = 0.0
        playlist.segments.forEachIndexed { i, seg ->
            if (elapsed >= startSec) return i
            elapsed += seg.durationSec
        }
        return playlist.segments.size
    }

    private fun beginStream(resp: HttpServletResponse, mime: String, converted: Boolean): ServletOutputStream {
        resp.status = HttpServletResponse.SC_OK
        resp.contentType = mime
        // The body is generated while it streams and has no known length, so it has no byte ranges
        // and ends when the connection closes.
        resp.setHeader("Connection", "close")
        resp.setHeader("Accept-Ranges", "none")
        applyDlnaHeaders(resp, converted)
        return resp.outputStream
    }

    private fun relay(source: String, req: HttpServletRequest, resp: HttpServletResponse) {
        val builder = CastProxyServer.newRequest(source)
        // Status, Content-Range and body come back unchanged, so the TV can seek within a plain
        // file.
        req.getHeader("Range")?.let { builder.header("Range", it) }   // Range 透传
        CastProxyServer.client.newCall(builder.build()).execute().use { r ->
            resp.status = r.code
            r.header("Content-Type")?.let { resp.contentType = it }
            r.header("Content-Length")?.let { resp.setHeader("Content-Length", it) }
            r.header("Content-Range")?.let { resp.setHeader("Content-Range", it) }
            resp.setHeader("Accept-Ranges", "bytes")
            applyDlnaHeaders(resp, converted = false)
            // With no body, only the status and headers are sent.
            val body = r.body ?: return
            body.byteStream().use { input -> input.copyTo(resp.outputStream, BUFFER_SIZE) }
            resp.outputStream.flush()
            Log.i(TAG, "relay done status=${r.code}")
        }
    }

    // ---------- 分片写出 ----------

    private fun writeSegment(segment: HlsSegment, out: ServletOutputStream) {
        var lastError: Throwable? = null
        // Makes SEGMENT_RETRY + 1 tries, which is two with the current value. The return inside
        // repeat leaves writeSegment on the first success.
        repeat(SEGMENT_RETRY + 1) { attempt ->
            try {
                if (segment.isEncrypted) out.write(decryptSegment(segment)) else streamSegment(segment, out)
                out.flush()    // 推给电视，边缓冲边播放
                return
            } catch (t: Throwable) {
                lastError = t
                if (attempt < SEGMENT_RETRY) Log.w(TAG, "segment retry ${attempt + 1}: ${segment.url}", t)
            }
        }
        // This exception leaves streamHls and reaches doGet's catch. There the response is already
        // committed, so abort only closes the output.
        throw IOException("segment download failed: ${segment.url}", lastError)
    }

    private fun streamSegment(segment: HlsSegment, out: ServletOutputStream) {
        CastProxyServer.client.newCall(newRequest(segment)).execute().use { response ->
            // 整段读完再写出：中途断开时重试不会把半段重复写给电视
            out.write(requireBody(response).bytes())
        }
    }

    private fun decryptSegment(segment: HlsSegment): ByteArray {
        // The IV must be given in the playlist as 32 hex digits, or the segment fails.
        val iv = hexToBytes(segment.ivHex) ?: throw IOException("分片缺少可用 IV：${segment.url}")
        val key = CastProxyServer.loadKey(segment.keyUri ?: "")
        val cipherBytes = CastProxyServer.client.newCall(newRequest(segment)).execute().use { requireBody(it).bytes() }
        return try {
            // 标准 AES-128/CBC + PKCS#7
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            cipher.doFinal(cipherBytes)
        } catch (t: Throwable) {
            // Wrapping the error as an IOException keeps it inside writeSegment's retry and error
            // message path.
            throw IOException("AES-128 解密失败：${t.message ?: t.javaClass.simpleName}", t)
        }
    }

    private fun newRequest(segment: HlsSegment): Request {
        val builder = CastProxyServer.newRequest(segment.url)
        // The byte range is inclusive on both ends, like HTTP's. For example, 0..1023 becomes
        // bytes=0-1023, which is 1024 bytes.
        segment.byteRange?.let { builder.header("Range", "bytes=${it.first}-${it.last}") }
        return builder.build()
    }

    private fun requireBody(response: Response): ResponseBody {
        // Any status outside 2xx throws, so error pages are never written into the media stream.
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
        return response.body ?: throw IOException("empty body")
    }

    /**
     * Returns null for blank text, for a length other than 32 after one 0x or 0X prefix is
     * removed, or for text that does not parse as hex. Otherwise it returns 16 bytes, two hex
     * digits each.
     */
    private fun hexToBytes(hex: String?): ByteArray? {
        if (hex.isNullOrBlank()) return null
        val clean = hex.removePrefix("0x").removePrefix("0X")
        if (clean.length != 32) return null
        return runCatching { ByteArray(16) { clean.substring(it * 2, it * 2 + 2).toInt(16).toByte() } }.getOrNull()
    }

    // ---------- 共用 ----------

    private fun applyDlnaHeaders(resp: HttpServletResponse, converted: Boolean) {
        resp.setHeader("transferMode.dlna.org", "Streaming")
        // CI is 1 for repackaged HLS output and 0 for relayed bytes.
        resp.setHeader(
            "contentFeatures.dlna.org",
            "DLNA.ORG_OP=00;DLNA.ORG_CI=${if (converted) 1 else 0};DLNA.ORG_FLAGS=01700000000000000000000000000000"
        )
        resp.setHeader("Cache-Control", "no-store")
    }

    private fun abort(resp: HttpServletResponse, t: Throwable) {
        // Before commit, a 502 with the error text can still replace the response.
        if (!resp.isCommitted) {
            runCatching { resp.sendError(HttpServletResponse.SC_BAD_GATEWAY, t.message ?: t.javaClass.simpleName) }
        } else {
            Log.w(TAG, "stream aborted after commit, close output")
            // After commit, status and headers are already sent, so closing the stream is the only
            // way to show the TV that the body ended early.
            runCatching { resp.outputStream.close() }
        }
    }

    private companion object {
        const val TAG = "CastProxyServlet"
        const val BUFFER_SIZE = 64 * 1024
        const val SEGMENT_RETRY = 1
        const val LIVE_REFRESH_INTERVAL_MS = 2000L
        const val MAX_LIVE_IDLE_REFRESH = 5

        /**
         * Keyed by the decoded source address. Counters are only added and never removed, so a
         * later request always gets a higher number.
         */
        val streamGeneration = ConcurrentHashMap<String, AtomicInteger>()
    }
}
