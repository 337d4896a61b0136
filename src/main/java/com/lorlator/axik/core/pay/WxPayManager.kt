/*
 * Holds one WeChat SDK handle and one pending payment callback for the whole app. register must
 * run first, or isWxPaySupported and pay return false. pay stores the callback and sends a PayReq
 * built from the server's order. handlePayResponse delivers a single result and clears the
 * callback, so a second pay replaces any unanswered callback.
 */
package com.lorlator.axik.core.pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付全局管理器。负责 SDK 注册、发起支付、处理支付结果。
 */
object WxPayManager {

    private const val APP_ID = "YOUR_WX_APP_ID"

    private var api: IWXAPI? = null
    private var payResultCallback: ((WxPayResult) -> Unit)? = null
    private var registered = false

    fun register(context: Context) {
        // Later calls are ignored, so the handle keeps the application context from the first
        // call.
        if (registered) return
        api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)
        api?.registerApp(APP_ID)
        registered = true
    }

    fun isWxPaySupported(): Boolean {
        val api = api ?: return false
        // Requires WeChat to be installed and its reported API level to be at least this
        // threshold.
        return api.isWXAppInstalled && api.wxAppSupportAPI >= 570425345
    }

    /**
     * 发起支付。注册 callback 后跳转到微信支付界面。
     * @return true 表示成功跳转，false 表示 API 未就绪或微信不可用
     */
    fun pay(order: WxPayOrder, callback: (WxPayResult) -> Unit): Boolean {
        val api = api ?: return false
        payResultCallback = callback

        val req = PayReq().apply {
            appId = order.appId
            partnerId = order.partnerId
            prepayId = order.prepayId
            packageValue = order.packageValue
            nonceStr = order.nonceStr
            timeStamp = order.timeStamp
            sign = order.sign
        }
        return api.sendReq(req)
    }

    fun handlePayResponse(result: WxPayResult) {
        // A result that arrives with no pending callback is dropped.
        payResultCallback?.invoke(result)
        payResultCallback = null
    }

    fun handleIntent(activity: Activity, intent: Intent?) {
        // The activity must implement IWXAPIEventHandler, or the cast throws ClassCastException.
        api?.handleIntent(intent, activity as IWXAPIEventHandler)
    }
}
