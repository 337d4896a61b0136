package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

internal object ComposableSingletonsIndex13 {
  @Composable
  fun invoke() {
          // Differs from the two loading items only in its "noMore" tag.
          LoadingIndicator(
            state = "noMore",
          )
  }
}
