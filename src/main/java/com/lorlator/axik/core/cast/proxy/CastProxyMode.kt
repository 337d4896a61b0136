package com.lorlator.axik.core.cast.proxy

/** How a cast source reaches a Cast receiver. */
enum class CastProxyMode {
    /** Plain file URL, handed to the receiver as-is. */
    NONE,

    /** MPEG-TS HLS served through the proxy. */
    HLS_TS,

    /** fMP4/CMAF HLS served through the proxy. */
    HLS_FMP4,
}
