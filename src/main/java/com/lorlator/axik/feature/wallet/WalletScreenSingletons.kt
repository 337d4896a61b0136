/*
 * Holds composable lambdas as fields of a single object, so each lambda is created once and the
 * same instance is passed wherever it is used. One field draws a small white forward-arrow icon
 * for a Row. The others are LazyColumn item bodies that show LoadingIndicator in a given state.
 */
package com.lorlator.axik.feature.wallet

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lorlator.axik.components.LoadingIndicator

internal object WalletScreenSingletons {
    internal val withdrawArrow: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(16.dp), Color.White)
    }
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "loading")
    }
    internal val noneItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "none")
    }
    /**
     * Same body as cashOutNoMoreItem; both render the "noMore" state.
     */
    internal val noMoreItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "noMore")
    }
    internal val cashOutNoMoreItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "noMore")
    }
}
