/*
 * Holds one article parsed from JSON; Gson fills createTime from create_time and every other field
 * from its own name.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class Article(
    val click: Int,
    val id: Int,
    val title: String,
    val desc: String,
    val abstract: String,
    val image: String,
    val author: String,
    @SerializedName("create_time") val createTime: String
)
