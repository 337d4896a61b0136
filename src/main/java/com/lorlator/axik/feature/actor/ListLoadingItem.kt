/*
 * Composable that draws LoadingIndicator with its state set to "loading".
 */
package com.lorlator.axik.feature.actor

import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

internal object ListLoadingItem {
    @Composable
    operator fun invoke() {
        LoadingIndicator(
            state = "loading",
        )
    }
}
