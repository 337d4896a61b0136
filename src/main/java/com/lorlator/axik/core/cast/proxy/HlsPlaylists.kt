/*
 * Turns HLS playlist text into absolute URLs and HlsSegment/HlsPlaylist values. A caller can
 * classify a URL or text with isHlsUrl and isMasterPlaylist, take a variant URL from a master with
 * bestVariant, then parse the fetched media playlist. parse walks lines in order: tags set pending
 * state, and each URI line turns that state into one segment. Per-segment values then reset, while
 * key and IV state carries over until the next #EXT-X-KEY. Every URI goes through resolve against
 * the playlist URL, and tag attributes go through parseAttributes.
 */
package com.lorlator.axik.core.cast.proxy

import java.net.URI
import java.util.Locale

/**
 * Локальный мини-парсер HLS (RFC 8216) — достаточно для нашего
 * live-прокси: выбор варианта в master, разбор sliding-window медиа-плейлиста.
 */
object HlsPlaylists {

    fun isHlsUrl(url: String): Boolean {
        // Lowercasing makes ".M3U8" match; the substring test also accepts URLs where ".m3u8"
        // appears outside the path end.
        val u = url.lowercase()
        return u.substringBefore('?').substringBefore('#').endsWith(".m3u8") ||
            u.contains(".m3u8")
    }

    fun isMasterPlaylist(text: String): Boolean = text.contains("#EXT-X-STREAM-INF")

    /**
     * Самый тяжёлый вариант master-плейлиста (по BANDWIDTH).
     * Возвращает абсолютный URL или null, если вариантов нет.
     */
    fun bestVariant(text: String, playlistUrl: String): String? {
        val variants = ArrayList<Pair<Long, String>>()
        // -1 means no #EXT-X-STREAM-INF is waiting, so URI lines not preceded by one are ignored;
        // a missing or unparsable BANDWIDTH counts as 0 but still marks a pending variant.
        var pendingBandwidth = -1L
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                val attrs = parseAttributes(line)
                pendingBandwidth = attrs["BANDWIDTH"]?.toLongOrNull() ?: 0L
            } else if (!line.startsWith("#") && pendingBandwidth >= 0) {
                variants.add(pendingBandwidth to resolve(playlistUrl, line))
                pendingBandwidth = -1L
            }
        }
        // With 800000 and 2500000 the second URL wins; on equal bandwidths the first listed is
        // returned, and null when no variant was collected.
        return variants.maxByOrNull { it.first }?.second
    }

    /**
     * Первый метод шифрования, который прокси не умеет, — иначе null.
     * AES-128 за счёт ключа/IV по последовательности умеет, SAMPLE-AES —
     * нет (его некуда).
     */
    fun unsupportedEncryption(text: String): String? {
        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (!line.startsWith("#EXT-X-KEY:")) continue
            val attrs = parseAttributes(line)
            val method = attrs["METHOD"].orEmpty().uppercase(Locale.US)
            // Keys with no METHOD or METHOD=NONE do not count as encryption.
            if (method.isEmpty() || method == METHOD_NONE) continue
            if (method != METHOD_AES128) return method
            // AES-128 поддержан — но без URI ключа его и не построить.
            if (attrs["URI"].isNullOrBlank()) return "$METHOD_AES128(缺少 URI)"
        }
        return null
    }

    fun parse(text: String, playlistUrl: String): HlsPlaylist {
        val segments = ArrayList<HlsSegment>()
        var mapSegment: HlsSegment? = null
        // Stays 0 when the tag is absent or unparsable, so sequence IVs then start from zero.
        var mediaSequence = 0L
        var endList = false
        // Накопители для следующего сегмента.
        var pendingDuration = 0.0
        var pendingByteLen: Long? = null
        var pendingByteOffset: Long? = null
        // #EXT-X-BYTERANGE без следующего смещения продолжает предыдущий диапазон.
        val lastByteEnd = HashMap<String, Long>()
        // AES-128 состояние: применяется к сегментам до следующего #EXT-X-KEY.
        var encKeyUri: String? = null
        var encIvHex: String? = null
        // Позиция сегмента в плейлисте — прибавляется к Media Sequence для IV.
        var sequenceIndex = 0L

        for (raw in text.lineSequence()) {
            val line = raw.trim()
            if (line.isEmpty()) continue
            when {
                line.startsWith("#EXT-X-ENDLIST") -> endList = true
                line.startsWith("#EXT-X-MEDIA-SEQUENCE:") ->
                    mediaSequence = line.removePrefix("#EXT-X-MEDIA-SEQUENCE:")
                        .trim().toLongOrNull() ?: 0L
                line.startsWith("#EXT-X-KEY:") -> {
                    val attrs = parseAttributes(line)
                    // Any method other than AES-128, including NONE, clears both values, so the
                    // following segments are stored unencrypted.
                    if (attrs["METHOD"].orEmpty().uppercase(Locale.US) == METHOD_AES128) {
                        encKeyUri = attrs["URI"]?.takeIf { it.isNotBlank() }
                            ?.let { resolve(playlistUrl, it) }
                        // Явный IV из плейлиста (hex, с/без 0x, 128 бит).
                        encIvHex = attrs["IV"]?.takeIf { it.isNotBlank() }
                    } else {
                        encKeyUri = null
                        encIvHex = null
                    }
                }
                line.startsWith("#EXT-X-MAP:") -> {
                    val attrs = parseAttributes(line)
                    val uri = attrs["URI"]?.takeIf { it.isNotBlank() }
                    if (uri != null) {
                        // A later #EXT-X-MAP replaces an earlier one; its IV falls back to the
                        // sequence IV of the current media sequence even when no key is active.
                        mapSegment = HlsSegment(
                            url = resolve(playlistUrl, uri),
                            durationSec = 0.0,
                            keyUri = encKeyUri,
                            ivHex = encIvHex ?: sequenceIvHex(mediaSequence),
                        )
                    }
                }
                line.startsWith("#EXT-X-BYTERANGE:") -> {
                    val spec = line.removePrefix("#EXT-X-BYTERANGE:").trim()
                    // "1000@0" gives length 1000 and offset 0; "500" gives only a length, leaving
                    // the offset null.
                    val parts = spec.split("@")
                    val len = parts.getOrNull(0)?.toLongOrNull()
                    val off = parts.getOrNull(1)?.toLongOrNull()
                    pendingByteLen = len
                    pendingByteOffset = off
                }
                line.startsWith("#EXTINF:") -> {
                    val dur = line.removePrefix("#EXTINF:").substringBefore(',').trim()
                    pendingDuration = dur.toDoubleOrNull() ?: 0.0
                }
                line.startsWith("#") -> { /* прочие теги пока не нужны */ }
                else -> {
                    val url = resolve(playlistUrl, line)
                    // A zero, negative or unparsable length produces no range and leaves
                    // lastByteEnd untouched.
                    val byteRange = if (pendingByteLen != null && pendingByteLen!! > 0) {
                        // Without an explicit offset the range continues where the last range of
                        // the same URL ended: after "1000@0" then "500" on one URL, the second
                        // segment gets 1000 until 1500.
                        val offset = pendingByteOffset ?: (lastByteEnd[url] ?: 0L)
                        lastByteEnd[url] = offset + pendingByteLen!!
                        offset until (offset + pendingByteLen!!)
                    } else null
                    segments.add(
                        HlsSegment(
                            url = url,
                            durationSec = pendingDuration,
                            byteRange = byteRange,
                            keyUri = encKeyUri,
                            // IV «по последовательности»: Media Sequence плюс
                            // позиция сегмента в плейлисте.
                            ivHex = if (encKeyUri != null)
                                (encIvHex ?: sequenceIvHex(mediaSequence + sequenceIndex)) else null,
                        ),
                    )
                    // Duration and byte range apply to one segment only, so they are cleared here,
                    // while encKeyUri and encIvHex stay for the next segments.
                    pendingDuration = 0.0
                    pendingByteLen = null
                    pendingByteOffset = null
                    sequenceIndex += 1
                }
            }
        }
        // The encryption flag comes from a second full scan of the same text, not from the state
        // gathered in the loop.
        return HlsPlaylist(segments, mapSegment, endList, unsupportedEncryption(text))
    }

    private const val METHOD_AES128 = "AES-128"

    /** IV «по последовательности» (RFC 8216 §5.2) — 16-байтный big-endian hex. */
    private fun sequenceIvHex(sequence: Long): String =
        String.format(Locale.US, "%032x", sequence.coerceAtLeast(0))

    private const val METHOD_NONE = "NONE"

    /** Разбор `KEY=VALUE,KEY="quoted value"` после двоеточия тега. */
    private fun parseAttributes(tagLine: String): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        val spec = tagLine.substringAfter(':', "")
        var i = 0
        while (i < spec.length) {
            val eq = spec.indexOf('=', i)
            if (eq < 0) break
            // After a quoted value i points at the separating comma, which trimStart removes from
            // the next key; keys are uppercased so lookups like "URI" match any case.
            val key = spec.substring(i, eq).trim().trimStart(',').uppercase(Locale.US)
            var value: String
            if (eq + 1 < spec.length && spec[eq + 1] == '"') {
                val end = spec.indexOf('"', eq + 2)
                // An unterminated quote stops parsing and keeps only the attributes read so far.
                if (end < 0) break
                value = spec.substring(eq + 2, end)
                i = end + 1
            } else {
                val end = spec.indexOf(',', eq + 1).let { if (it < 0) spec.length else it }
                value = spec.substring(eq + 1, end).trim()
                i = end
            }
            // An attribute repeated on the line keeps its last value.
            if (key.isNotEmpty()) result[key] = value
        }
        return result
    }

    private fun resolve(baseUrl: String, target: String): String =
        runCatching {
            URI(baseUrl).resolve(target).toString()
        }.getOrDefault(target)
}
