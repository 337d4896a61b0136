package com.lorlator.axik.feature.actor

import androidx.compose.runtime.Composable

/**
 * Kept in an object, so the lambda is created once and shared.
 */
object ComposableSingletonsDetailKt {
    // Back arrow icon
    internal val lambda_1: @Composable () -> Unit = { ComposableSingletonsDetail1() }
}
