/*
 * Suspends until the given ScrollState finishes animating to offset zero, the top.
 */
package com.lorlator.axik.feature.tv

import androidx.compose.foundation.ScrollState

suspend fun tvDetailScrollToTop(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
