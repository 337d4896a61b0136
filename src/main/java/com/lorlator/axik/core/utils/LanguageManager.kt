/*
 * Tracks the app language as Compose state so its readers recompose on change; setLanguage updates
 * that state, saves the code and sets the process default locale.
 */
package com.lorlator.axik.core.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import java.util.Locale

object LanguageManager {
    /**
     * Starts as the language of the default locale at first access.
     */
    var currentLanguage by mutableStateOf(Locale.getDefault().language)

    fun setLanguage(context: Context, languageCode: String) {
        val locale = Locale(languageCode)
        currentLanguage = languageCode
        SharedPreferencesManager.saveLang(languageCode)
        Log.d("LANG", "setLanguage: $locale")
        updateResources(context, locale)
    }

    private fun updateResources(context: Context, locale: Locale) {
        // Later default-locale formatting in the process, such as the format calls in
        // FormattingUtils, follows this locale.
        Locale.setDefault(locale)

        val resources: Resources = context.resources
        // Copies the configuration so the context's own resources are not changed.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)


        context.createConfigurationContext(configuration)
    }

    fun isUg(): Boolean {
        return currentLanguage == "ug"
    }

    const val STRING_ALL_UG = "بارلىق"
    const val STRING_ALL_ZH = "全部"
}
