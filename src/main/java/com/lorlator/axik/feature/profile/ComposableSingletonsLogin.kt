/*
 * Stores two composable lambdas in a singleton object so they are allocated once and shared by
 * every use.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

object ComposableSingletonsLogin {
    /**
     * Draws nothing when invoked.
     */
    internal val emptyTitle: @Composable () -> Unit = { }

    /**
     * Back arrow mirrored for right-to-left layouts, with its description taken from the back
     * string.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back))
    }
}
