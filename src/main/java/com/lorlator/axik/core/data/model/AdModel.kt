/*
 * Ad record parsed by Gson; cid defaults to 0, and isApp and isShow are integers read from is_app
 * and is_show.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class AdModel(
    val cid: Int? = 0,
    val title: String,
    val image: String,
    val href: String ?="",
    val biz: String,
    @SerializedName("is_app")
    val isApp: Int,
    @SerializedName("is_show")
    val isShow: Int,
)
