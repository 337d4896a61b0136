/*
 * Produces a thumbnail for a media item, either as its Uri or as a Bitmap, depending on the API
 * level. From API 29 the content resolver builds a 200x200 bitmap on the IO dispatcher. Below API
 * 29, images return their Uri at once, and videos get a frame from MediaMetadataRetriever.
 */
package com.lorlator.axik.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.util.Size

import com.lorlator.axik.components.weUI.data.model.MediaItem
import com.lorlator.axik.components.weUI.data.model.isImage
import com.lorlator.axik.components.weUI.data.model.isVideo

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns Any? because the result is a Uri, a Bitmap, or null for a video that failed.
 */
suspend fun Context.loadMediaThumbnail(
    media: MediaItem
): Any? {
    // Below API 29 images need no decoding here, so they skip the IO dispatch.
    if (Build.VERSION.SDK_INT < 29 && !media.isVideo) {
        return media.uri
    }

    return withContext(Dispatchers.IO) {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                contentResolver.loadThumbnail(
                    media.uri,
                    Size(200, 200),
                    null
                )
            } else {
                loadVideoThumbnail(media.uri)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // On IOException an image falls back to its Uri and a video gives null.
            if (media.isImage) media.uri else null
        }
    }
}

fun Context.loadVideoThumbnail(uri: Uri): Bitmap? =
    // Not AutoCloseable below API 29, the only level that calls this, so it is released by hand.
    MediaMetadataRetriever().let { retriever ->
        try {
            retriever.setDataSource(this, uri)
            val width = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
            )?.toInt() ?: 0

            val height = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
            )?.toInt() ?: 0

            // Takes the sync frame nearest to 1 microsecond, which is in practice the first key
            // frame, and returns null if no frame can be read.
            retriever.getFrameAtTime(
                1,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
        } finally {
            retriever.release()
        }
    }
