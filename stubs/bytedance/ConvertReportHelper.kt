/* Stand-in for the ByteDance ad-conversion SDK's event reporter (see BDConvert.kt): reports go nowhere. */
package com.bytedance.ads.convert.event

import org.json.JSONObject

object ConvertReportHelper {
    fun onEventRegister(event: String, isNewUser: Boolean) {}

    fun onEventV3(event: String, params: JSONObject) {}
}
