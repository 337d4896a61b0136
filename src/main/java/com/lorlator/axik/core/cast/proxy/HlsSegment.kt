package com.lorlator.axik.core.cast.proxy

/**
 * Сегмент HLS-плейлиста: URL, длительность и (опционально) byte-range —
 * для contiguous-файлов и init-сегментов fMP4 (#EXT-X-MAP).
 */
data class HlsSegment(
    val url: String,
    val durationSec: Double,
    val byteRange: LongRange? = null,
    /** URL ключа AES-128 из активного #EXT-X-KEY; null — сегмент без шифрования. */
    val keyUri: String? = null,
    /** 16-байтный AES IV в hex (из #EXT-X-KEY IV=, либо «по последовательности»). */
    val ivHex: String? = null,
) {
    /**
     * An empty keyUri counts as unencrypted. parse never stores a blank one.
     */
    val isEncrypted: Boolean get() = !keyUri.isNullOrEmpty()
}
