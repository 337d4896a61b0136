/*
 * Withdrawal request body; Gson writes accountType as account_type and sends the other fields
 * under their own names.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class ApplyWithdrawRequestModel(
    @SerializedName("account_type")
    val accountType: String,
    val remark: String,
    val amount: String,
    val account: String
)
