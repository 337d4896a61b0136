/*
 * Describes one member under an agent as Gson reads it; join_date stays raw text and both rebate
 * totals keep their decimal string form.
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

data class AgentMemberModel(
    val id: Int = 0,
    val nickname: String = "",
    val account: String = "",
    val mobile: String = "",
    val avatar: String = "",
    @SerializedName("join_date") val joinDate: String = "",
    @SerializedName("total_rebate") val totalRebate: String = "0.00",
    @SerializedName("month_rebate") val monthRebate: String = "0.00"
)
