package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

/**
 * Agent withdraw request.
 */
data class AgentWithdrawRequestModel(
    @SerializedName("amount") val amount: String,
    @SerializedName("account") val account: String,
    @SerializedName("account_type") val accountType: String,
    @SerializedName("account_desc") val accountDesc: String = "",
    @SerializedName("remark") val remark: String = ""
)
