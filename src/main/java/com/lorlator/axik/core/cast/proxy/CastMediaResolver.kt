package com.lorlator.axik.core.cast.proxy

import android.util.Log
import com.lorlator.axik.core.cast.guessVideoMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Prepares a stream for casting: plain file URLs pass through untouched, HLS
 * sources are wrapped into a continuous stream served by [CastProxyServer],
 * with the content type and duration a Cast receiver needs.
 */
object CastMediaResolver {

    private const val TAG = "CastMediaResolver"

    /**
     * HLS URLs report false here because a receiver cannot take them directly; resolve() routes
     * them through the proxy instead.
     */
    fun isCastable(sourceUrl: String): Boolean = !HlsPlaylists.isHlsUrl(sourceUrl)

    /**
     * @param startPositionMs resume position to seek the proxied stream to.
     */
    suspend fun resolve(sourceUrl: String, startPositionMs: Long): ResolvedCastMedia =
        withContext(Dispatchers.IO) {
            if (!HlsPlaylists.isHlsUrl(sourceUrl)) {
                return@withContext direct(sourceUrl)
            }
            if (!CastProxyServer.ensureStarted()) {
                // Without the proxy, hand the original URL to the receiver as-is.
                Log.w(TAG, "proxy unavailable, fall back to direct url")
                return@withContext direct(sourceUrl)
            }

            val info = CastProxyServer.loadStreamInfo(sourceUrl)
            val isFmp4 = info.playlist.isFmp4
            // A single encrypted segment marks the whole stream as encrypted in the log.
            val isEncrypted = info.playlist.segments.any { it.isEncrypted }
            Log.i(
                TAG,
                "hls resolved fmp4=$isFmp4 encrypted=$isEncrypted segments=${info.playlist.segments.size} " +
                    "duration=${info.playlist.totalDurationSec}s",
            )
            // The duration is truncated to whole milliseconds, e.g. 95.5004 s becomes 95500 ms.
            ResolvedCastMedia(
                url = CastProxyServer.buildMediaUrl(sourceUrl, startPositionMs),
                // Declare the real type of the inner segments: MPEG-TS segments are
                // video/mpeg, fMP4/CMAF segments are video/mp4.
                mimeType = if (isFmp4) CastProxyServer.MIME_MP4 else CastProxyServer.MIME_MPEG_TS,
                durationMs = (info.playlist.totalDurationSec * 1000.0).toLong(),
                mode = if (isFmp4) CastProxyMode.HLS_FMP4 else CastProxyMode.HLS_TS,
                sourceUrl = sourceUrl,
            )
        }

    /**
     * Pass-through media carries no duration (0) and no sourceUrl; sourceUrl is set only in proxy
     * modes.
     */
    private fun direct(sourceUrl: String): ResolvedCastMedia = ResolvedCastMedia(
        url = sourceUrl,
        mimeType = guessVideoMimeType(sourceUrl),
        durationMs = 0,
        mode = CastProxyMode.NONE,
        sourceUrl = null,
    )
}
