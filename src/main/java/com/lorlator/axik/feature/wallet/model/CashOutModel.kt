/*
 * Withdrawal record read by Gson; remark is nullable, and create_time and account_type come from
 * snake_case JSON keys.
 */
package com.lorlator.axik.feature.wallet.model

import com.google.gson.annotations.SerializedName

data class CashOutModel(
    val id: Int,
    val remark: String? = "",
    val status: String,
    @SerializedName("create_time")
    val createTime: String,
    val amount: String,
    val account: String,
    @SerializedName("account_type")
    val accountType: String
)
