/*
 * Language picker for zh and ug, each compared with LanguageManager.currentLanguage. A tap pops
 * this screen first. If the code differs, it stores the choice with LanguageManager.setLanguage
 * and recreates the activity, so strings and layout direction are loaded again. The header image
 * follows ThemeViewModel.effectiveDarkTheme.
 */
package com.lorlator.axik.feature.profile

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.core.utils.LanguageManager
import unnamed.ThemeViewModel

/**
 * Language choice, Chinese or Uyghur, each named in itself. A new choice is saved and the activity
 * recreated: MainActivity.attachBaseContext applies it, and ug lays out right to left.
 */
@Composable
fun SetLanguage(navController: NavController, themeViewModel: ThemeViewModel) {
    // The context is cast to Activity only for recreate. If it is not an Activity, the language is
    // still saved, but the screen is not rebuilt.
    val context = LocalContext.current
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsSetLanguage.emptyTitle,
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = ComposableSingletonsSetLanguage.backIcon)
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding).fillMaxSize().padding(14.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The drawable follows the effective theme, so in follow-system mode it matches the
            // system setting rather than isDarkTheme alone.
            Image(
                painterResource(if (themeViewModel.effectiveDarkTheme(context)) R.drawable.ic_lang_dark else R.drawable.ic_lang_light),
                contentDescription = null,
                modifier = Modifier.size(96.dp)
            )
            Text(stringResource(R.string.xuanzeyuyan), style = MaterialTheme.typography.titleMedium)
            // Each name is written in its own script, so a user can find their language whatever
            // language the app shows now.
            listOf("zh" to "中文", "ug" to "ئۇيغۇرچە").forEach { (code, name) ->
                Row(
                    Modifier.fillMaxWidth().clickable {
                        // Popping comes first and runs on every tap, so choosing the current
                        // language just closes the screen.
                        navController.popBackStack()
                        // With currentLanguage "zh", tapping 中文 only goes back, while tapping
                        // ئۇيغۇرچە saves "ug" and recreates.
                        if (code != LanguageManager.currentLanguage) {
                            LanguageManager.setLanguage(context, code)
                            (context as? Activity)?.recreate()
                        }
                    }.padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(name, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
                    // The radio compares with currentLanguage at composition; onClick is null, so
                    // the row handles taps.
                    RadioButton(selected = code == LanguageManager.currentLanguage, onClick = null)
                }
            }
        }
    }
}
