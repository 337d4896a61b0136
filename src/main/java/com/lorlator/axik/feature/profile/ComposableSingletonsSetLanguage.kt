/*
 * Keeps two composable lambdas in a singleton object so each is built once and the same reference
 * is reused.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

object ComposableSingletonsSetLanguage {
    /**
     * Invoking this renders nothing.
     */
    internal val emptyTitle: @Composable () -> Unit = { }

    /**
     * Mirrored back arrow labelled from the back string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back))
    }
}
