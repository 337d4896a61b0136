package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Callable only inside a Row, because it is declared on RowScope.
 */
@Composable
private fun RowScope.ShortDetailCancelText() {
    Text(stringResource(R.string.cancel))
}
