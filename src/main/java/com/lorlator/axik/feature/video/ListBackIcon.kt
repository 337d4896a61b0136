/*
 * Shows a back arrow icon that flips for right-to-left text direction.
 */
package com.lorlator.axik.feature.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

@Composable
private fun ListBackIcon() {
    // It is labelled with the back string for screen readers and tinted by the enclosing content
    // color.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
}
