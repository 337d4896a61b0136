/*
 * Login request body with account, integer terminal and scene codes, and two credentials.
 */
package com.lorlator.axik.core.data.model

data class LoginRequest(
    val account: String,
    val terminal: Int,
    val scene: Int,
    val password: String?,    // 可为空
    val code: String?         // 验证码，可为空
)
