package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.components.LoadingIndicator

internal object ComposableSingletonsIndex12 {
  @Composable
  fun invoke() {
          // Identical to the other loading item, tagged "loading" as well.
          LoadingIndicator(
            state = "loading",
          )
  }
}
