/*
 * Request body for Gson, with bizType sent under the biz_type key.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class AccountRequestModel(
    @SerializedName("biz_type")
    val bizType: BizType,
    val remark: String
)
