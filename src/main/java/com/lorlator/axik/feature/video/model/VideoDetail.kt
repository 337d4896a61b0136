/*
 * Holds one video's detail record, filled from JSON through Gson with wire keys mapped by
 * SerializedName, and derives display values in the current language from it. Each extension
 * getter asks LanguageManager.isUg() on every read, returning the _ug field when it is true and
 * the plain field otherwise; nothing is cached, so a language switch shows on the next read. Only
 * the poster getter adds a fallback, reversing the pattern: when isUg() is false and imageZh is
 * null or "  ", it returns image.
 */
package com.lorlator.axik.feature.video.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

/**
 * The var fields (favorite, like and comment counts, their flags, year and vip) can be updated in
 * place after loading.
 */
data class VideoDetail(
    @SerializedName("view_num")
    val viewNum: Int,
    @SerializedName("is_favorite")
    var isFavorite: Int,
    @SerializedName("favorite_count")
    var favoriteCount: Int,
    val id: Int,
    val cid: Int,
    val title: String,
    val zan: Int,
    @SerializedName("is_zan")
    var isZan: Int,
    @SerializedName("zan_count")
    var zanCount: Int,
    @SerializedName("title_ug")
    val titleUg: String,
    val image: String,
    @SerializedName("image_zh")
    val imageZh: String? = null, // 中文版海报
    val poster: String?,
    val images: List<String>,
    val preview: String,
    val videos: List<String>,
    val desc: String = "",
    @SerializedName("desc_ug")
    val descUg: String = "",
    val content: String = "",
    @SerializedName("content_ug")
    val contentUg: String = "",
    @SerializedName("create_time")
    val createTime: String,
    val star: String,
    @SerializedName("type_name")
    val typeName: String,
    @SerializedName("type_name_ug")
    val typeNameUg: String,
    @SerializedName("area_name")
    val areaName: String,
    @SerializedName("area_name_ug")
    val areaNameUg: String,
    @SerializedName("comment_count")
    var commentCount: Int,
    @SerializedName("year_name")
    var yearName: String,
    @SerializedName("is_vip")
    var isVip: Int
)

// 根据语言获取标题
val VideoDetail.localTitle: String
    get() = if (LanguageManager.isUg()) titleUg else title

// 根据语言获取海报
val VideoDetail.localImage: String
    get() = if (LanguageManager.isUg()) image else (imageZh?.takeIf { it.isNotBlank() } ?: image)

// 根据语言获取描述
val VideoDetail.localDesc: String
    get() = if (LanguageManager.isUg()) descUg else desc

// 根据语言获取内容
val VideoDetail.localContent: String
    get() = if (LanguageManager.isUg()) contentUg else content

// 根据语言获取类型
val VideoDetail.localTypeName: String
    get() = if (LanguageManager.isUg()) typeNameUg else typeName

// 根据语言获取地区
val VideoDetail.localAreaName: String
    get() = if (LanguageManager.isUg()) areaNameUg else areaName
