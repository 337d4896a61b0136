/*
 * Gives screens a shared top app bar. The title comes from a string resource id, and the back
 * arrow pops the caller's NavController.
 */
package com.lorlator.axik.components.topBar

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.lorlator.axik.R

/** A centred title with a back arrow that pops the back stack. */
@Composable
fun TopBar(navController: NavController, @StringRes title: Int) {
    // No scroll behaviour or colours are passed, so the bar uses the Material 3 defaults.
    CenterAlignedTopAppBar(
        title = { Text(stringResource(title)) },
        navigationIcon = {
            IconButton(onClick = { navController.popBackStack() }) {
                // The auto-mirrored arrow flips in right-to-left layouts. The content description
                // lets screen readers announce the button.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.back),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    )
}
