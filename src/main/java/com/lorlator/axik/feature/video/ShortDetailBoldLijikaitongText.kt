package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.lorlator.axik.R

/**
 * The explicit SemiBold weight overrides the weight from bodyMedium.
 */
@Composable
private fun RowScope.ShortDetailBoldLijikaitongText() {
    Text(
        text = stringResource(R.string.lijikaitong),
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.SemiBold
    )
}
