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

object `ComposableSingletons$SetLanguageKt` {
    /**
     * Invoking this renders nothing.
     */
    internal val lambda_1: @Composable () -> Unit = { }

    /**
     * Mirrored back arrow labelled from the back string resource.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back))
    }
}
