/*
 * Turns a CastMediaInfo into DIDL-Lite XML through jupnp's DIDLParser, as one VideoItem holding
 * one http-get resource that points at the media URL. Blank MIME types and titles get defaults,
 * and a duration is included only when it is positive.
 */
package com.lorlator.axik.core.cast.dlna

import com.lorlator.axik.core.cast.CastMediaInfo
import java.util.Locale
import org.jupnp.support.contentdirectory.DIDLParser
import org.jupnp.support.model.DIDLContent
import org.jupnp.support.model.ProtocolInfo
import org.jupnp.support.model.Res
import org.jupnp.support.model.item.VideoItem

/**
 * Builds a minimal DIDL-Lite XML document describing a single video item.
 * Returns an empty string if generation fails.
 */
object DidlLite {

    fun build(media: CastMediaInfo): String {
        return try {
            val mime = media.mimeType.ifBlank { "video/*" }
            val protocolInfo = ProtocolInfo("http-get:*:$mime:*")
            // A zero or negative duration leaves the attribute out instead of writing 0:00:00.000.
            val res = if (media.durationMs > 0) {
                Res(protocolInfo, null, formatDuration(media.durationMs), null, media.url)
            } else {
                Res(protocolInfo, null, media.url)
            }
            val title = media.title.ifBlank { "Video" }
            // The item id and parent id are fixed, so every generated document uses the same ids.
            val item = VideoItem("cast-item-0", "0", title, "AxikPlayer", res)
            val content = DIDLContent()
            content.addItem(item)
            DIDLParser().generate(content)
        } catch (_: Exception) {
            ""
        }
    }

    private fun formatDuration(ms: Long): String {
        // Truncates to whole seconds, for example 3725400 ms becomes 3725 s and then 1:02:05.000.
        // Locale.US keeps the digits ASCII.
        val totalSec = (ms / 1000).coerceAtLeast(0)
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        return String.format(Locale.US, "%d:%02d:%02d.000", h, m, s)
    }
}
