/*
 * Theme settings screen. Each tap writes ThemeViewModel.followSystemTheme or isDarkTheme and then
 * calls saveThemeSetting(context). The switch and radio buttons read the same properties back, so
 * what they show depends on the view model holding them as observable state.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.topBar.TopBar
import unnamed.ThemeViewModel

/**
 * Dark mode: follow the system, or choose normal or dark by hand. Each change is saved at once,
 * and AppContent applies it through ThemeViewModel.effectiveDarkTheme.
 */
@Composable
fun SetDarkModel(navController: NavController, themeViewModel: ThemeViewModel) {
    // The context is kept for saveThemeSetting, which every change below calls.
    val context = LocalContext.current
    // One modifier is shared by all rows. Adding clickable after the padding limits the touch and
    // ripple area to the inside of the 14dp and 10dp insets.
    val rowModifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp)
    Scaffold(
        topBar = { TopBar(navController, R.string.shensemoshi) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            Modifier.padding(innerPadding).fillMaxSize().padding(14.dp)
                .background(MaterialTheme.colorScheme.surfaceContainer, MaterialTheme.shapes.large)
        ) {
            Row(
                rowModifier.clickable {
                    // The flag is flipped before saving, so saveThemeSetting writes the new value,
                    // not the old one.
                    themeViewModel.followSystemTheme = !themeViewModel.followSystemTheme
                    // The setting is saved on each tap; there is no separate confirm step on this
                    // screen.
                    themeViewModel.saveThemeSetting(context)
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.gensuixitong), Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
                // onCheckedChange null makes the switch display-only, so the row click is the
                // single place that toggles it.
                Switch(checked = themeViewModel.followSystemTheme, onCheckedChange = null)
            }
            // The manual choice shows only while the system is not followed.
            if (!themeViewModel.followSystemTheme) {
                Text(
                    stringResource(R.string.shoudongxuanze),
                    Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodySmall
                )
                // false stands for normal mode and true for dark mode; the boolean is what gets
                // assigned to isDarkTheme.
                listOf(false to R.string.putongmoshi, true to R.string.shensemoshi).forEach { (dark, name) ->
                    Row(
                        rowModifier.clickable {
                            // Turning follow-system on later does not reset isDarkTheme here, so
                            // turning it off again shows the last manual choice.
                            themeViewModel.isDarkTheme = dark
                            themeViewModel.saveThemeSetting(context)
                        },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(stringResource(name), Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
                        // With onClick null, the radio only shows the selection, and taps go
                        // through the row.
                        RadioButton(selected = themeViewModel.isDarkTheme == dark, onClick = null)
                    }
                }
            }
        }
    }
}
