/*
 * Article record parsed by Gson, with Ug variants of title and content; the extensions pick the Ug
 * or default field by the current LanguageManager setting.
 */
package com.lorlator.axik.feature.article.model

import com.google.gson.annotations.SerializedName
import com.lorlator.axik.core.utils.LanguageManager

data class ArticleModel(
    val id: Int,
    val title: String,
    @SerializedName("title_ug") val titleUg: String,
    val content: String,
    @SerializedName("content_ug") val contentUg: String,
    @SerializedName("create_time") val createTime: String
)

val ArticleModel.localTitle get() = if(LanguageManager.isUg()) titleUg else title

val ArticleModel.localContent get() = if(LanguageManager.isUg()) contentUg else content
