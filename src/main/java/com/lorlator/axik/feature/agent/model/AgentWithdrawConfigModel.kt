/*
 * Carries the withdrawal settings read from JSON by Gson: the minimum amount, the fee, the daily
 * count limits and the last account used, with each snake_case key renamed by @SerializedName.
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

/**
 * The defaults agree with each other, since dailyLimit 3 minus todayCount 0 gives remainCount 3,
 * but the class computes none of these from the others, so each is taken as supplied.
 */
data class AgentWithdrawConfigModel(
    @SerializedName("min_amount")
    val minAmount: String = "10.00",
    @SerializedName("fee_rate")
    val feeRate: String = "0.00",
    @SerializedName("fee_amount")
    val feeAmount: String = "0.00",
    @SerializedName("fee_desc")
    val feeDesc: String = "",
    @SerializedName("arrival_desc")
    val arrivalDesc: String = "",
    @SerializedName("daily_limit")
    val dailyLimit: Int = 3,
    @SerializedName("today_count")
    val todayCount: Int = 0,
    @SerializedName("remain_count")
    val remainCount: Int = 3,
    @SerializedName("last_account")
    val lastAccount: String = "",
    @SerializedName("last_account_type")
    val lastAccountType: String = "",
    @SerializedName("last_account_desc")
    val lastAccountDesc: String = ""
)
