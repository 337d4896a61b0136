/*
 * Keeps two composable lambdas as fields of a singleton object, so each is built once and every
 * caller gets the same instance.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

object ComposableSingletonsBindMobile {
    /**
     * Emits no UI, for a slot that must be filled but should show nothing.
     */
    internal val emptyTitle: @Composable () -> Unit = { }

    /**
     * AutoMirrored flips this arrow in right-to-left layouts; its description is read from the
     * back string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back))
    }
}
