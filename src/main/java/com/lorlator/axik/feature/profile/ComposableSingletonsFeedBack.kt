/*
 * Keeps one row-scoped text lambda in a singleton object, so the same instance is reused each time
 * it is passed. Its text comes from the submit string resource.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R

object ComposableSingletonsFeedBack {
    /**
     * Zero padding on both axes leaves the text's size unchanged. The onPrimary color and
     * bodyLarge style are read from MaterialTheme on each composition, so theme changes apply.
     */
    internal val submitLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.submit),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyLarge)
    }
}
