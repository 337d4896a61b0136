/*
 * Holds the theme choice as Compose state and saves or restores it through the "theme_prefs"
 * SharedPreferences. effectiveDarkTheme decides the mode in use: it reads the night flag from the
 * given context's configuration when following the system, and uses the stored choice otherwise.
 */
package unnamed

import android.content.Context

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.edit
import androidx.lifecycle.ViewModel

/**
 * 主题 ViewModel
 */
class ThemeViewModel : ViewModel() {
    var isDarkTheme by mutableStateOf(false)

    var followSystemTheme by mutableStateOf(true)


    fun effectiveDarkTheme(context: Context): Boolean {
        return if (followSystemTheme) {
            isSystemInDarkTheme(context)
        } else {
            isDarkTheme
        }
    }


    /**
     * 保存主题设置
     */
    fun saveThemeSetting(context: Context) {
        val prefs =
            context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
        prefs.edit {
            putBoolean(
                "follow_system",
                followSystemTheme
            )
            putBoolean(
                "dark_theme",
                isDarkTheme
            )
        }
    }

    /**
     * 加载主题设置
     */
    fun loadThemeSetting(context: Context) {
        val prefs =
            context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
        // The defaults equal the fields' initial values, so missing preferences leave the state as
        // a new instance has it.
        followSystemTheme =
            prefs.getBoolean("follow_system", true)
        isDarkTheme =
            prefs.getBoolean("dark_theme", false)
    }

    private fun isSystemInDarkTheme(context: Context): Boolean {
        // Masking keeps only the night bits; any value other than UI_MODE_NIGHT_YES, including
        // undefined, counts as light.
        val nightMode = context.resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK
        return nightMode == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }
}
