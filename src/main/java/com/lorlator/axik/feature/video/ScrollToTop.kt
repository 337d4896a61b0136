/*
 * Animates the given scroll state back to offset zero, suspending until that scroll animation has
 * finished.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.ScrollState

// 平滑回到顶部
suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
