/*
 * Body carrying mobile, code, password and its confirmation; passwordConfirm is serialized as
 * password_confirm.
 */
package com.lorlator.axik.core.data.model

import com.google.gson.annotations.SerializedName

data class ForgetRequest(
    val mobile: String,
    val code: String,
    val password: String,
    @SerializedName("password_confirm") val passwordConfirm: String
)
