package com.lorlator.axik.core.cast

/**
 * Guesses the MIME type of a video from the extension of the URL's path; the query and fragment
 * are ignored. Unknown extensions give video/mp4, which most renderers accept.
 */
fun guessVideoMimeType(url: String): String {
    val name = url.substringBefore('#').substringBefore('?').substringAfterLast('/')
    return when (name.substringAfterLast('.', "").lowercase()) {
        "m3u8" -> "application/vnd.apple.mpegurl"
        "mkv" -> "video/x-matroska"
        "webm" -> "video/webm"
        "mov" -> "video/quicktime"
        "avi" -> "video/x-msvideo"
        "flv" -> "video/x-flv"
        "ts" -> "video/mp2t"
        else -> "video/mp4"
    }
}
