package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable

/**
 * Emits no nodes, so whatever slot receives it takes no space.
 */
internal object ComposableSingletonsIndex1 {
  // Empty content slot.
  @Composable
  fun invoke() {
  }
}
