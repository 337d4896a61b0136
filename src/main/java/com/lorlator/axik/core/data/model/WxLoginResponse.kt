/*
 * Gson fills needBind from the JSON key need_bind, defaulting to 0; ticket and user are nullable.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class WxLoginResponse(
    @SerializedName("need_bind") val needBind: Int = 0,
    val ticket: String? = null,
    val user: UserInfo? = null
)
