/*
 * Gson-mapped page holding a list of gift items and a remaining count.
 */
package com.lorlator.axik.feature.gift.model

import com.google.gson.annotations.SerializedName

data class GiftPage(
    @SerializedName("remain_count") val remainCount: Int = 0,
    val lists: List<GiftItem> = emptyList()
)
