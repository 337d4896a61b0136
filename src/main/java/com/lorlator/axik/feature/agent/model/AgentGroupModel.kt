/*
 * Describes one agent group; rate_fee arrives as a decimal string that defaults to "0.00".
 */
package com.lorlator.axik.feature.agent.model

import com.google.gson.annotations.SerializedName

data class AgentGroupModel(
    val id: Int = 0,
    val name: String = "",
    @SerializedName("rate_fee") val rateFee: String = "0.00"
)
