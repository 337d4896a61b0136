/*
 * Holds one collected article; Gson fills articleId and createTime from the article_id and
 * create_time keys.
 */
package com.lorlator.axik.feature.profile.model

import com.google.gson.annotations.SerializedName

data class CollectItem(
    val click: Int,
    val id: Int,
    @SerializedName("article_id")
    val articleId: Int,
    val title: String,
    val desc: String,
    val image: String,
    @SerializedName("create_time")
    val createTime: String
)
