/*
 * Receives WeChat share and login-authorization callbacks and hands each incoming intent to
 * WxShareManager. Share responses go to handleShareResponse, and auth responses go to
 * handleAuthResp as a SendAuth.Resp. Both onCreate and onNewIntent go through dispatch, so a
 * reused instance handles every new intent too.
 */
package com.lorlator.axik.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorlator.axik.core.share.WxShareManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信分享与登录授权回调入口。
 */
class WXEntryActivity : Activity(),
    IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dispatch(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updating the stored intent makes later getIntent calls return this newest intent.
        setIntent(intent)
        dispatch(intent)
    }

    override fun onReq(
        req: BaseReq,
    ) {
    }

    override fun onResp(resp: BaseResp) {
        when (resp.type) {
            ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX ->
                WxShareManager.handleShareResponse(resp)
            ConstantsAPI.COMMAND_SENDAUTH ->
                WxShareManager.handleAuthResp(resp as? SendAuth.Resp)
            else -> Unit
        }
        // Every response type ends the page here, including types that are ignored.
        finish()
    }

    private fun dispatch(intent: Intent?) {
        try {
            WxShareManager.handleIntent(this, intent)
        } catch (_: Throwable) {
            // 处理失败时忽略异常，仍关闭页面
        }
        // This is reached even after a caught Throwable, so a failed hand-off still closes the
        // page.
        finish()
    }
}
