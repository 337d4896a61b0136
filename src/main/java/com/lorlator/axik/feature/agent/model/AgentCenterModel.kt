/*
 * Holds the agent center data that Gson maps from snake_case JSON keys through @SerializedName.
 * Money figures stay as decimal strings such as "0.00", not numbers, and the nested group, rate
 * rules and withdraw config come in the same payload.
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-arg constructor that Gson can start
 * from; any key missing from the JSON keeps its default.
 */
data class AgentCenterModel(
    @SerializedName("is_agent") val isAgent: Int = 0,
    @SerializedName("total_rebate") val totalRebate: String = "0.00",
    @SerializedName("available_amount") val availableAmount: String = "0.00",
    @SerializedName("withdrawn_amount") val withdrawnAmount: String = "0.00",
    @SerializedName("withdrawing_amount") val withdrawingAmount: String = "0.00",
    @SerializedName("month_rebate") val monthRebate: String = "0.00",
    @SerializedName("today_rebate") val todayRebate: String = "0.00",
    @SerializedName("member_count") val memberCount: Int = 0,
    val group: AgentGroupModel? = null,
    @SerializedName("rate_rules") val rateRules: List<AgentGroupModel> = emptyList(),
    @SerializedName("invite_url") val inviteUrl: String = "",
    @SerializedName("qrcode_url") val qrcodeUrl: String = "",
    val withdraw: AgentWithdrawConfigModel = AgentWithdrawConfigModel()
)
