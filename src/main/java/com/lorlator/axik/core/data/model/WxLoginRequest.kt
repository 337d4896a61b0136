package com.lorlator.axik.core.data.model

// ── 微信登录 ──

data class WxLoginRequest(
    val code: String = ""
)
