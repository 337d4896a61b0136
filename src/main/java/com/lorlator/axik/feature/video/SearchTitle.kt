/*
 * Renders a one-line title from the sousuo string resource using the theme's titleLarge style.
 */
package com.lorlator.axik.feature.video

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.lorlator.axik.R

@Composable
fun SearchTitle() {
    // The explicit 18 sp font size overrides titleLarge's own size, and text that overflows ends
    // in an ellipsis.
    Text(stringResource(R.string.sousuo), fontSize = 18.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleLarge)
}
