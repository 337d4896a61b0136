package com.lorlator.axik.core.pay

/** 服务端返回的微信支付签名数据，直接传给 SDK 的 PayReq */
data class WxPayOrder(
    val appId: String,
    val partnerId: String,
    val prepayId: String,
    val nonceStr: String,
    val timeStamp: String,
    val packageValue: String,
    val sign: String
)
