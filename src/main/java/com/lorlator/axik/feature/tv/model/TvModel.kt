/*
 * Models one TV item parsed by Gson from snake_case JSON, with extension properties that choose
 * the Ug or default text by calling LanguageManager.isUg() on every read.
 */
package com.lorlator.axik.feature.tv.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson keeps
 * these defaults for keys missing from the JSON; the var fields can be changed in place after
 * parsing.
 */
data class TvModel(
    @SerializedName("view_num") val viewNum: Int = 0,
    val id: Int = 0,
    val title: String = "",
    @SerializedName("title_ug") val titleUg: String = "",
    val image: String = "",
    val poster: String? = null,
    val images: List<String> = emptyList(),
    val desc: String = "",
    @SerializedName("desc_ug") val descUg: String = "",
    val content: String? = null,
    @SerializedName("content_ug") val contentUg: String? = null,
    @SerializedName("play_url") val playUrl: String = "",
    @SerializedName("create_time") val createTime: String = "",
    val zan: Int = 0,
    val star: String = "",
    @SerializedName("is_vip") var isVip: Int = 0,
    @SerializedName("is_show") val isShow: Int = 0,
    @SerializedName("is_favorite") var isFavorite: Int = 0,
    @SerializedName("favorite_count") var favoriteCount: Int = 0,
    @SerializedName("is_zan") var isZan: Int = 0,
    @SerializedName("zan_count") var zanCount: Int = 0,
    @SerializedName("comment_count") var commentCount: Int = 0
)

/**
 * The language is checked each time the property is read and is never cached, so a language switch
 * shows up on the next read.
 */
val TvModel.localTitle: String get() = if (LanguageManager.isUg()) titleUg else title
val TvModel.localDesc: String get() = if (LanguageManager.isUg()) descUg else desc
/**
 * The chosen language never falls back to the other one: with isUg() true, contentUg null and
 * content "x", the result is "".
 */
val TvModel.localContent: String get() = (if (LanguageManager.isUg()) contentUg else content) ?: ""
