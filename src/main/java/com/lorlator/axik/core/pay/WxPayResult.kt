/*
 * Holds a WeChat pay result: errCode 0 means success, -2 means cancel.
 */
package com.lorlator.axik.core.pay

data class WxPayResult(
    val errCode: Int,
    val errMsg: String?,
    val prepayId: String? = null
) {
    val isSuccess get() = errCode == 0
    val isCancel get() = errCode == -2
}
