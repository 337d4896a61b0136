/*
 * Holds an actor's detail record parsed from JSON, and adds getters that pick the name or content
 * field depending on LanguageManager.isUg().
 */
package com.lorlator.axik.feature.actor.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager
import com.lorlator.axik.feature.video.model.VideoItemModel

/**
 * Fields marked SerializedName read snake_case JSON keys; videos has no default, so every
 * constructor call must pass it.
 */
data class ActorDetailModel(
    val id: Int? = null,
    val image: String = "",
    val name: String = "",
    @SerializedName(value = "name_ug")
    val nameUg: String = "",
    val sex: String = "",
    val content: String = "",
    @SerializedName(value = "content_ug")
    val contentUg: String = "",
    @SerializedName(value = "create_time")
    val createTime: String = "",
    val videos: List<VideoItemModel>,
)

val ActorDetailModel.localName: String
    get() {
        return if (LanguageManager.isUg()) nameUg else name
    }

val ActorDetailModel.localContent: String
    get() {
        return if (LanguageManager.isUg()) contentUg else content
    }
