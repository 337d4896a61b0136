package com.lorlator.axik.core.pay

// 微信支付下单请求
data class WxOrderRequest(val skuId: Int, val payType: String = "wechat")
