/*
 * Describes what to cast: a URL plus its media type, title and start position.
 */
package com.lorlator.axik.core.cast.model

data class CastMediaInfo(
    val url: String,
    val mediaType: Int = CastMediaType.VIDEO,
    val title: String = "",
    val startPosition: Int = 0
)
