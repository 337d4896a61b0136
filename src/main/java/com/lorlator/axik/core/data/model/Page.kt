/*
 * One page record with type, name, data and meta strings, timestamps kept as strings, and an
 * integer showPrivacy.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class Page(
    val id: Int,
    val type: Int,
    val name: String,
    val data: String,
    val meta: String,
    @SerializedName("create_time") val createTime: String,
    @SerializedName("update_time") val updateTime: String,
    @SerializedName("show_privacy") val showPrivacy: Int
)
