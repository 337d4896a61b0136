/* Stand-in for the ByteDance ad-conversion SDK's configuration (see BDConvert.kt). */
package com.bytedance.ads.convert.config

class BDConvertConfig {
    fun setAutoSendLaunchEvent(enabled: Boolean) {}
    fun setEnableOAID(enabled: Boolean) {}
    fun setEnableIPFetch(enabled: Boolean) {}
    fun setEnableLog(enabled: Boolean) {}
}
