package com.lorlator.axik.core.cast

/**
 * What a session hands to the device: the URL it fetches, the title and MIME type of the DIDL-Lite
 * metadata, the known duration (0 when unknown) and the position to seek to once playing.
 */
data class CastMediaInfo(
    val url: String,
    val title: String = "",
    val mimeType: String = "",
    val durationMs: Long = 0L,
    val startPositionMs: Long = 0L,
)
