/*
 * Holds one video entry deserialized by Gson, whose extension properties choose between Uyghur and
 * default fields each time they are read.
 */
package com.lorlator.axik.feature.video.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class VideoItemModel(
    val id: Int? = null,
    val cid: Int? = null,
    val image: String = "",
    @SerializedName("image_zh")
    val imageZh: String? = null,
    val poster: String? = null,
    val star: String,
    val title: String = "",
    @SerializedName("title_ug")
    val titleUg: String = "",
    val desc: String = "",
    @SerializedName("desc_ug")
    val descUg: String = "",
    @SerializedName("videos_count")
    val videosCount: Int? = null
)

/**
 * The getter runs on every access, so a language change shows up without rebuilding the model.
 */
val VideoItemModel.localTitle: String
    get() = if (LanguageManager.isUg()) titleUg else title

// Non-Uyghur locales prefer the Chinese image when one is provided.
val VideoItemModel.localImage: String
    get() {
        // A null or whitespace-only imageZh falls back to image.
        return if (LanguageManager.isUg()) image else imageZh?.takeIf { it.isNotBlank() } ?: image
    }

val VideoItemModel.localDesc: String
    get() = if (LanguageManager.isUg()) descUg else desc

val VideoItemModel.localVideosCount: Int?
    get() = videosCount
