/*
 * Runs once per process at startup. Preferences are initialised first, because the language check
 * and layoutDirection both read SharedPreferencesManager.lang. It then registers WxPayManager and
 * WxShareManager, and syncs LanguageManager with the stored language.
 */
package com.lorlator.axik

import android.app.Application
import android.content.Context
import androidx.compose.ui.unit.LayoutDirection
import com.lorlator.axik.core.pay.WxPayManager
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.core.utils.LanguageManager
import com.lorlator.axik.core.utils.SharedPreferencesManager

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        SharedPreferencesManager.init(this)
        WxPayManager.register(this)
        WxShareManager.register(this)
        // Apply the persisted language when it differs from the current one.
        val savedLang = SharedPreferencesManager.lang
        if (savedLang != LanguageManager.currentLanguage) {
            LanguageManager.setLanguage(this, savedLang)
        }
    }

    companion object {
        /**
         * This is recomputed on every read. Only the code "ug" gives right-to-left layout, and
         * every other stored code gives left-to-right.
         */
        val layoutDirection: LayoutDirection
            get() = if (SharedPreferencesManager.lang == "ug") {
                LayoutDirection.Rtl
            } else {
                LayoutDirection.Ltr
            }
    }
}
