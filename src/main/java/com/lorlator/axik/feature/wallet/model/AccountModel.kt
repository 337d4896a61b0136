/*
 * Account record read by Gson; the two annotated fields come from snake_case JSON keys.
 */
package com.lorlator.axik.feature.wallet.model

import com.google.gson.annotations.SerializedName

data class AccountModel(
    val id: Int,
    val remark: String,
    @SerializedName("trade_amt_desc")
    val tradeAmtDesc: String,
    @SerializedName("create_time")
    val createTime: String
)
