/*
 * Gson-mapped raffle outcome; gift stays null when the response omits it.
 */
package com.lorlator.axik.feature.gift.model

import com.google.gson.annotations.SerializedName

data class GiftRaffleResult(
    val gift: GiftItem? = null,
    @SerializedName("remain_count") val remainCount: Int = 0
)
