/*
 * Adds to LanguageManager a way to derive a context whose configuration uses currentLanguage as
 * its locale, leaving the passed context's own configuration untouched.
 */
package com.lorlator.axik

import android.content.Context
import android.content.res.Configuration
import com.lorlator.axik.core.utils.LanguageManager
import java.util.Locale

@Suppress("DEPRECATION")
fun LanguageManager.wrapContext(context: Context): Context {
    val locale = Locale(currentLanguage)
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    return context.createConfigurationContext(config)
}
