/*
 * Holds two row-scoped text lambdas in a singleton object, created once and reused. They fit
 * row-content slots such as Material3 Button content. Their colors differ, onSurface versus
 * onPrimary, to contrast with different backgrounds.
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

object ComposableSingletonsUserInfo {
    /**
     * Zero padding leaves the size unchanged. Text is zhuxiaozhanghu in bodyMedium, colored
     * onSurface from the current MaterialTheme.
     */
    internal val deleteAccountLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.zhuxiaozhanghu),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium)
    }

    /**
     * Submit label in bodyLarge, colored onPrimary so it contrasts with the theme's primary color.
     */
    internal val submitLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.submit),
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp),
            color = MaterialTheme.colorScheme.onPrimary,
            style = MaterialTheme.typography.bodyLarge)
    }
}
