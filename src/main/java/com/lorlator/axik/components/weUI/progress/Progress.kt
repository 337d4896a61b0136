/*
 * Shows a linear progress bar with a percent label beside it, taking the value as a whole-number
 * percentage.
 */
package com.lorlator.axik.components.weUI.progress

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A progress bar with its percentage; [percent] runs from 0 to 100. */
@Composable
fun WeProgress(percent: Int, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Clamped and scaled to the bar's 0..1 range: 45 gives 0.45, 150 fills the bar at 1.0, and
        // -5 leaves it empty.
        LinearProgressIndicator(
            progress = { percent.coerceIn(0, 100) / 100f },
            modifier = Modifier.weight(1f)
        )
        Text(
            text = "$percent%",
            modifier = Modifier.padding(start = 8.dp),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
