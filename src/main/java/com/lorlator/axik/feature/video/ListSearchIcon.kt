/*
 * Draws a drawable search icon at a fixed 26 dp, tinted with the theme's onSurface color.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.lorlator.axik.R

@Composable
private fun ListSearchIcon() {
    // A null content description marks the icon as decorative, so accessibility services skip it.
    Icon(painterResource(R.drawable.ic_search), null, modifier = Modifier.size(26.dp), tint = MaterialTheme.colorScheme.onSurface)
}
