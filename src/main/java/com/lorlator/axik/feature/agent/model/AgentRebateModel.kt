/*
 * Holds one rebate record read from JSON by Gson, with each @SerializedName mapping a snake_case
 * key onto a camelCase property; every property has a default, so the class can be built with no
 * arguments.
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

/**
 * Money values and the rate are kept as strings such as "0.00", not numbers, and amountSymbol
 * holds the sign shown before amount.
 */
data class AgentRebateModel(
    val type: String = "rebate",
    val id: Int = 0,
    val title: String = "",
    @SerializedName("sub_title")
    val subTitle: String = "",
    val amount: String = "0.00",
    @SerializedName("amount_symbol")
    val amountSymbol: String = "+",
    @SerializedName("order_sn")
    val orderSn: String = "",
    @SerializedName("order_amt")
    val orderAmt: String = "0.00",
    @SerializedName("rebate_rate")
    val rebateRate: String = "0.00",
    val status: String = "01",
    @SerializedName("status_text")
    val statusText: String = "",
    @SerializedName("create_time")
    val createTime: String = ""
)
