package com.lorlator.axik.core.cast.proxy

/**
 * Разобранный медиа-плейлист. [mapSegment] != null означает fMP4,
 * иначе MPEG-TS.
 */
data class HlsPlaylist(
    val segments: List<HlsSegment>,
    val mapSegment: HlsSegment?,
    val endList: Boolean,
    /** Не-null → метод шифрования, который прокси не тянет (SAMPLE-AES и т.п.). */
    val unsupportedEncryption: String?,
) {
    /**
     * A MAP tag with a URI is the only thing that makes a playlist fMP4. The segment URLs
     * themselves are never checked.
     */
    val isFmp4: Boolean get() = mapSegment != null
    /**
     * Segments with no readable EXTINF add 0 seconds to the total.
     */
    val totalDurationSec: Double get() = segments.sumOf { it.durationSec }
}
