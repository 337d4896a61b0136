/*
 * Backs the media picker with Compose state. refresh queries MediaStore off the main thread and
 * swaps in the new list, while add and removeAt edit the selection that the grid reads. The
 * selection is kept apart from the loaded list, and a refresh does not clear it.
 */
package com.lorlator.axik.components.weUI.mediapicker

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lorlator.axik.components.weUI.data.model.MediaItem
import com.lorlator.axik.components.weUI.data.model.VisualMediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the device's images and/or videos from MediaStore, newest first, and keeps up to [count]
 * selected. The type can be switched only when the picker was opened for IMAGE_AND_VIDEO.
 */
class MediaPickerStateImpl(
    private val context: Context,
    type: VisualMediaType,
    override val count: Int
) : MediaPickerState {
    override val isTypeEnabled = type == VisualMediaType.IMAGE_AND_VIDEO
    override var type by mutableStateOf(type)
        private set
    override var mediaList by mutableStateOf<List<MediaItem>>(emptyList())
        private set
    override val selectedMediaList = mutableStateListOf<MediaItem>()
    override var isLoading by mutableStateOf(false)
        private set

    /**
     * Must run in a coroutine. type and isLoading change on the caller's thread before the query
     * moves to IO, and the list is replaced whole when the query returns.
     */
    override suspend fun refresh(type: VisualMediaType) {
        this.type = type
        isLoading = true
        mediaList = withContext(Dispatchers.IO) { query(type) }
        isLoading = false
    }

    private fun query(type: VisualMediaType): List<MediaItem> {
        // The external Files table holds both images and videos, so one query serves every type.
        val uri = MediaStore.Files.getContentUri("external")
        val mediaTypes = when (type) {
            VisualMediaType.IMAGE -> "${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}"
            VisualMediaType.VIDEO -> "${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
            VisualMediaType.IMAGE_AND_VIDEO ->
                "${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE},${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
        }
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DURATION
        )
        val items = mutableListOf<MediaItem>()
        // The column indexes 0, 1 and 2 below follow the projection order. A null cursor leaves
        // the list empty.
        context.contentResolver.query(
            uri,
            projection,
            "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN ($mediaTypes)",
            null,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                items += MediaItem(
                    uri = ContentUris.withAppendedId(uri, cursor.getLong(0)),
                    mimeType = cursor.getString(1) ?: "",
                    duration = cursor.getLong(2)
                )
            }
        }
        return items
    }

    override fun add(media: MediaItem) {
        // The tap is ignored when the selection is full or the item is already picked. With count
        // 9 and 9 selected, nothing changes.
        if (selectedMediaList.size < count && media !in selectedMediaList) selectedMediaList.add(media)
    }

    /**
     * The index comes from selectedMediaList.indexOf in the grid.
     */
    override fun removeAt(index: Int) {
        selectedMediaList.removeAt(index)
    }
}
