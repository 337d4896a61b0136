package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

internal object ComposableSingletonsIndex11 {
  @Composable
  fun invoke() {
          // Same "loading" tag as the other loading item; only the third item differs.
          LoadingIndicator(
            state = "loading",
          )
  }
}
