/*
 * Draws the app's hairline separator, a 0.5dp horizontal line in the theme's outline colour that
 * spans the full width unless the modifier limits it.
 */
package com.lorlator.axik.components.weUI.divider

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun WeDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier, thickness = 0.5.dp, color = MaterialTheme.colorScheme.outline)
}
