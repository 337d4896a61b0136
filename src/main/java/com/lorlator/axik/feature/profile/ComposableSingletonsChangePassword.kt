/*
 * Holds three composable lambdas in a singleton object, so each is created once and reused
 * wherever it is passed. Two take no receiver and can fill plain slots; the third has a RowScope
 * receiver and fits only row-content slots.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

object ComposableSingletonsChangePassword {
    /**
     * Emits nothing.
     */
    internal val emptyTitle: @Composable () -> Unit = { }

    /**
     * Back arrow that mirrors in right-to-left layouts, labelled from the back string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back))
    }

    /**
     * RowScope receiver matches slots such as Material3 Button content. The text is lijichongzhi,
     * styled bodyMedium from the current MaterialTheme.
     */
    internal val resetLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lijichongzhi),
            style = MaterialTheme.typography.bodyMedium)
    }
}
