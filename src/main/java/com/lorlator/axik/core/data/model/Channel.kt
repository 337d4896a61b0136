/*
 * Channel with its videos and ads; localName returns nameUg when LanguageManager.isUg() is true
 * and name otherwise, and videos and ads are var so they can be replaced after construction.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager
import com.lorlator.axik.feature.video.model.VideoItemModel

data class Channel(
    val id: Int? = null,
    val biz: String = "",
    val name: String = "",
    @SerializedName("name_ug") val nameUg: String = "",
    var videos: List<VideoItemModel> = emptyList(),
    var ads: List<AdModel> = emptyList(),
)

// Channel name in the current UI language
val Channel.localName: String
    get() = if (LanguageManager.isUg()) nameUg else name
