/*
 * Holds one share response's error code, its message and the scene it was sent to, with checks for
 * success and cancel.
 */
package com.lorlator.axik.core.share

import com.tencent.mm.opensdk.modelbase.BaseResp

data class WxShareResult(
    val errCode: Int,
    val errMsg: String?,
    val scene: Int,
) {
    val isSuccess: Boolean get() = errCode == BaseResp.ErrCode.ERR_OK
    val isCancel: Boolean get() = errCode == BaseResp.ErrCode.ERR_USER_CANCEL
}
