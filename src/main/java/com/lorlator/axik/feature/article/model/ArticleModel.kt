package com.lorlator.axik.feature.article.model

import com.google.gson.annotations.SerializedName

data class ArticleModel(
    val id: Int,
    val title: String,
    @SerializedName("title_ug") val titleUg: String,
    val content: String,
    @SerializedName("content_ug") val contentUg: String,
    @SerializedName("create_time") val createTime: String
)
