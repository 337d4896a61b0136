/*
 * Provides a public back arrow icon that mirrors in right-to-left layouts.
 */
package com.lorlator.axik.feature.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

@Composable
fun SearchBackIcon() {
    // Its description comes from the back string, and its tint from the current content color.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
}
