package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Callable only inside a Row, because it is declared on RowScope.
 */
@Composable
private fun RowScope.DetailMoreText() {
    // The bodyMedium style sets both the size and the weight of this label.
    Text(
        text = stringResource(R.string.chakangengduo),
        style = MaterialTheme.typography.bodyMedium
    )
}
