/*
 * Holds a user's profile and token; SerializedName maps the snake_case JSON keys for Gson.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

/**
 * The first six fields have no defaults; the rest do, and money and score are strings such as
 * "0.00".
 */
data class UserInfo(
    val id: Int,
    val sn: String,
    val nickname: String,
    val avatar: String,
    val mobile: String,
    val token: String,
    @SerializedName("is_vip") val isVip: Int = 0,
    @SerializedName("vip_enddate") val vipEnddate: String? = null,
    @SerializedName("user_money") val userMoney: String = "0.00",
    @SerializedName("user_score") val userScore: String = "0",
    @SerializedName("is_checkin") val isCheckIn: Int = 0,
    @SerializedName("group_id") val groupId: Int = 0
)
