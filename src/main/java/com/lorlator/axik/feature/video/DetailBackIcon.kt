/*
 * Renders a back arrow that mirrors in right-to-left layouts.
 */
package com.lorlator.axik.feature.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

@Composable
private fun DetailBackIcon() {
    // The back string labels the icon for accessibility, and the default tint follows the
    // surrounding content color.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
}
