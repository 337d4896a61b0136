/*
 * Bundles the registration fields; Gson uses the JSON key password_confirm for passwordConfirm.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    val account: String,
    val channel: Int,
    val password: String,
    @SerializedName("password_confirm")
    val passwordConfirm: String,
    val code: String
)
