package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * This reuses the same R.string.back resource that the back icons use for their descriptions.
 */
@Composable
private fun RowScope.ShortDetailBackButtonText() {
    Text(stringResource(R.string.back))
}
