/*
 * Video ad record; href is nullable with an empty default, and the two flags come from snake-case
 * keys.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class AdVideoModel(
    val video: String,
    val href: String ?="",
    @SerializedName("is_app")
    val isApp: Int,
    @SerializedName("is_show")
    val isShow: Int,
)
