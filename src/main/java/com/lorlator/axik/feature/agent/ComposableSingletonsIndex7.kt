package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.feature.agent.model.AgentRebateModel

internal object ComposableSingletonsIndex7 {
  @Composable
  fun invoke(rebate: AgentRebateModel) {
          // Each rebate entry renders through AgentRebateRow with no extra wrapping.
          AgentRebateRow(rebate)
  }
}
