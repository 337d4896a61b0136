/*
 * Stand-in for the ByteDance ad-conversion SDK (com.bytedance.ads.convert), which no public
 * registry serves. Only the members BdConvertManager calls; it records nothing and sends nothing.
 */
package com.bytedance.ads.convert

import android.app.Activity
import android.content.Context
import com.bytedance.ads.convert.config.BDConvertConfig

object BDConvert {
    fun init(context: Context, config: BDConvertConfig, activity: Activity) {}
}
