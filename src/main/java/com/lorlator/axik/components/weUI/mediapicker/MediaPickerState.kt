/*
 * Holds the picker's observable state: the media loaded for the current type, a loading flag and
 * the chosen items. Callers grow the chosen items with add and shrink them by position with
 * removeAt.
 */
package com.lorlator.axik.components.weUI.mediapicker

import androidx.compose.runtime.Stable
import com.lorlator.axik.components.weUI.data.model.MediaItem
import com.lorlator.axik.components.weUI.data.model.VisualMediaType

@Stable
interface MediaPickerState {
    suspend fun refresh(type: VisualMediaType)

    val type: VisualMediaType

    val mediaList: List<MediaItem>

    val count: Int
    val selectedMediaList: List<MediaItem>

    val isLoading: Boolean

    val isTypeEnabled: Boolean

    fun add(media: MediaItem)
    fun removeAt(index: Int)
}
