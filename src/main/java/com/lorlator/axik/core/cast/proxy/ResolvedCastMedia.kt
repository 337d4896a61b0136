/*
 * Describes cast media resolved through a proxy: playable URL, type, duration, mode, and source.
 */
package com.lorlator.axik.core.cast.proxy

data class ResolvedCastMedia(
    val url: String,
    val mimeType: String,
    val durationMs: Long,
    val mode: CastProxyMode,
    val sourceUrl: String?
)
