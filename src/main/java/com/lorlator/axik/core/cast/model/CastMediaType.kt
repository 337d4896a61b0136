/*
 * Plain Int codes for media kind, stored in CastMediaInfo.mediaType, which defaults to VIDEO.
 */
package com.lorlator.axik.core.cast.model

object CastMediaType {
    const val VIDEO = 0
    const val AUDIO = 1
    const val IMAGE = 2
    const val LIVE = 3
}
