/*
 * Holds compile-time constants for the service base address, share page, app id, version code and
 * ad display time.
 */
package com.lorlator.axik.core.config

object Config {
    const val BASE_URL = "https://api.service.example/api/"
    const val SHARE_WEB_URL = "https://share.service.example"
    const val WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER"
    const val VERSION_CODE = 12

    const val AD_SHOW_TIME = 5
}
