/*
 * Single-line list title read from the mingxing string resource and styled with MaterialTheme
 * titleMedium.
 */
package com.lorlator.axik.feature.actor

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

internal object ListTitle {
    @Composable
    operator fun invoke() {
        // The explicit 18.sp size overrides the titleMedium size, and overlong text is cut with an
        // ellipsis.
        Text(
            text =
                stringResource(
                    R.string.mingxing,
                ),
            fontSize = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
