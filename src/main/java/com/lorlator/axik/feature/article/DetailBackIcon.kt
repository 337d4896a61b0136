/*
 * Supplies the back-arrow icon for article detail screens, with a localized content description so
 * screen readers can announce it.
 */
package com.lorlator.axik.feature.article

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

internal val detailBackIcon: @Composable () -> Unit = {
  Icon(
    Icons.AutoMirrored.Filled.ArrowBack,
    stringResource(R.string.back)
  )
}
