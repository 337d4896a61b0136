/*
 * Composable that draws LoadingIndicator with its state set to "noMore".
 */
package com.lorlator.axik.feature.actor

import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

internal object ListNoMoreItem {
    @Composable
    operator fun invoke() {
        LoadingIndicator(
            state = "noMore",
        )
    }
}
