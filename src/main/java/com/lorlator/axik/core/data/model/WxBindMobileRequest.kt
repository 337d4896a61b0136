/*
 * Groups ticket, mobile and code strings, each defaulting to empty when omitted.
 */
package com.lorlator.axik.core.data.model

data class WxBindMobileRequest(
    val ticket: String = "",
    val mobile: String = "",
    val code: String = ""
)
