/*
 * Turns (first visible index, scroll offset) pairs into a scrolled-past-threshold flag, reported
 * on every emission.
 */
package com.lorlator.axik.feature.home

import kotlinx.coroutines.flow.FlowCollector

class ScrollStateCollector(
    private val scrollThresholdPx: Int,
    private val updateScrolledOver100dp: (Boolean) -> Unit
) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        val (firstVisibleItemIndex, firstVisibleItemScrollOffset) = value
        val isAtTopOfList = firstVisibleItemIndex <= 0
        // With a threshold of 100, (0, 120) gives true, (0, 80) gives false, and any index above 0
        // gives true.
        val newValue = !isAtTopOfList || firstVisibleItemScrollOffset > scrollThresholdPx
        updateScrolledOver100dp(newValue)
    }
}
