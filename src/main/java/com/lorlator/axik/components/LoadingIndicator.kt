/*
 * Draws a horizontally centred status row whose content is chosen by a state string. It shows a
 * spinner with loading text, a retry button wired to onClick, or a no-more label between two
 * dividers. Any other string leaves the row empty but still padded.
 */
package com.lorlator.axik.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.divider.WeDivider
import com.lorlator.axik.components.weUI.loading.WeLoading

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    state: String = "loading",
    onClick: () -> Unit = {}
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 20.dp)
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Matching is exact, so a string such as "Error" falls through and renders nothing. Only
        // the "error" state uses onClick.
        when (state) {
            "loading" -> {
                WeLoading()
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.loading),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            "error" -> {
                // onClick defaults to a no-op, so without a callback the retry button does nothing
                // when tapped.
                Button(onClick = onClick) {
                    Text(
                        text = stringResource(R.string.failed_retry),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            "noMore" -> {
                // Both dividers are weighted 1f, so they split the width left over by the text
                // equally, which keeps the text centred. The 40dp start and end padding stops the
                // lines short of the row's edges.
                WeDivider(
                    Modifier
                        .weight(1f)
                        .padding(start = 40.dp)
                )
                Text(
                    text = stringResource(R.string.no_more),
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium
                )
                WeDivider(
                    Modifier
                        .weight(1f)
                        .padding(end = 40.dp)
                )
            }
        }
    }
}
