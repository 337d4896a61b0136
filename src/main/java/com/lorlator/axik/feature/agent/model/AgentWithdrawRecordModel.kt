package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

/**
 * Agent withdraw record.
 */
data class AgentWithdrawRecordModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String = "",
    @SerializedName("sub_title") val subTitle: String = "",
    @SerializedName("amount") val amount: String = "0.00",
    @SerializedName("account") val account: String = "",
    @SerializedName("account_type") val accountType: String = "",
    @SerializedName("account_type_text") val accountTypeText: String = "",
    @SerializedName("account_desc") val accountDesc: String = "",
    @SerializedName("remark") val remark: String = "",
    @SerializedName("status") val status: String = "00",
    @SerializedName("status_text") val statusText: String = "",
    @SerializedName("create_time") val createTime: String = ""
)
