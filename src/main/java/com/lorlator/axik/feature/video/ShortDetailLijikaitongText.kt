package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Shares R.string.lijikaitong with ShortDetailBoldLijikaitongText, but uses the default text
 * style.
 */
@Composable
private fun RowScope.ShortDetailLijikaitongText() {
    Text(stringResource(R.string.lijikaitong))
}
