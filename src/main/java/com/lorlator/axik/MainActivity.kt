/*
 * Hosts the app's Compose UI in a single activity. Before resources are created, attachBaseContext
 * rebuilds the base context with the locale of the saved language code, so string lookups and the
 * JVM default Locale follow it. onCreate then locks the screen to portrait, installs the splash
 * screen before super.onCreate, and draws edge to edge.
 */
package com.lorlator.axik

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.lorlator.axik.core.utils.LanguageManager
import com.lorlator.axik.core.utils.SharedPreferencesManager
import java.util.Locale

@Suppress("DEPRECATION")
class MainActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        val lang = SharedPreferencesManager.lang
        LanguageManager.currentLanguage = lang
        val locale = Locale(lang)
        // The JVM default is set as well, so code that formats with the default Locale agrees with
        // the resource locale.
        Locale.setDefault(locale)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(locale)
        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The splashscreen library requires installSplashScreen to run before super.onCreate.
        installSplashScreen()

        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        enableEdgeToEdge()

        setContent {
            LorlaTorTheme {
                AppContent()
            }
        }
    }
}
