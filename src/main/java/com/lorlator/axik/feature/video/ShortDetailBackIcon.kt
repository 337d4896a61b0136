package com.lorlator.axik.feature.video

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The description is a fixed literal, so it is the same in every locale.
 */
@Composable
private fun ShortDetailBackIcon() {
    // The tint is fixed to white and does not follow the theme.
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = Color.White)
}
