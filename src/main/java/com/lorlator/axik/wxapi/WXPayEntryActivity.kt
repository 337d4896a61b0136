/*
 * Receives WeChat payment callbacks, passing each incoming intent from onCreate or onNewIntent to
 * WxPayManager.handleIntent. A pay-type response is packed into a WxPayResult with its error code,
 * error string and prepay id, then sent to WxPayManager.handlePayResponse.
 */
package com.lorlator.axik.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorlator.axik.core.pay.WxPayManager
import com.lorlator.axik.core.pay.WxPayResult
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付回调入口。
 */
class WXPayEntryActivity : Activity(),
    IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxPayManager.handleIntent(this, intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        WxPayManager.handleIntent(this, intent)
    }

    override fun onReq(
        req: BaseReq,
    ) {
    }

    override fun onResp(resp: BaseResp) {
        // Responses of other types are not forwarded, but the page still finishes below.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The prepay id is null when the response is not a PayResp.
            WxPayManager.handlePayResponse(
                WxPayResult(
                    resp.errCode,
                    resp.errStr,
                    (resp as? PayResp)?.prepayId,
                ),
            )
        }
        finish()
    }
}
