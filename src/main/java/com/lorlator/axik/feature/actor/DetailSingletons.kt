/*
 * Holds a stored composable lambda that draws DetailBackIcon.
 */
package com.lorlator.axik.feature.actor

import androidx.compose.runtime.Composable

object DetailSingletons {
    // Back arrow icon
    internal val backIcon: @Composable () -> Unit = { DetailBackIcon() }
}
