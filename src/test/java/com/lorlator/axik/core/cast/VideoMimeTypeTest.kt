/*
 * Checks that guessVideoMimeType goes by the path's extension regardless of case, query and
 * fragment, and falls back to video/mp4 when there is none.
 */
package com.lorlator.axik.core.cast

import org.junit.Assert.assertEquals
import org.junit.Test

class VideoMimeTypeTest {

    @Test
    fun takesTheTypeFromThePathExtension() {
        assertEquals("video/x-matroska", guessVideoMimeType("http://cdn.example/v/1.MKV?sign=a.mp4#t=3"))
        assertEquals("application/vnd.apple.mpegurl", guessVideoMimeType("https://cdn.example/hls/index.m3u8"))
        assertEquals("video/mp2t", guessVideoMimeType("http://cdn.example/seg/0001.ts"))
        assertEquals("video/mp4", guessVideoMimeType("http://cdn.example.com/play?id=7"))
    }
}
