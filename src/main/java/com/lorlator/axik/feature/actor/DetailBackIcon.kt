/*
 * Material back-arrow icon whose content description comes from the back string resource; invoke
 * lets callers write DetailBackIcon() as if it were a composable function.
 */
package com.lorlator.axik.feature.actor

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

internal object DetailBackIcon {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription =
                stringResource(
                    R.string.back,
                ),
        )
    }
}
