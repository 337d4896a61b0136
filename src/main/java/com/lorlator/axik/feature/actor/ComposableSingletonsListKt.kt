package com.lorlator.axik.feature.actor

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * lambda_3 and lambda_4 take a LazyGridItemScope receiver so they fit grid item content directly.
 */
object ComposableSingletonsListKt {
    // Title text
    internal val lambda_1: @Composable () -> Unit = { ComposableSingletonsList1() }

    // Back arrow icon
    internal val lambda_2: @Composable () -> Unit = { ComposableSingletonsList2() }

    // Grid item shown while more pages are loading
    internal val lambda_3: @Composable LazyGridItemScope.() -> Unit = { ComposableSingletonsList3() }

    // Grid item shown when there is nothing more to load
    internal val lambda_4: @Composable LazyGridItemScope.() -> Unit = { ComposableSingletonsList4() }
}
