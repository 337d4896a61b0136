package com.lorlator.axik.feature.video.model

import com.google.gson.annotations.SerializedName

/**
 * Only star lacks a default, so every direct construction must supply it; the other fields may be
 * omitted.
 */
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
