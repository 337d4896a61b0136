package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.feature.agent.model.AgentMemberModel

internal object ComposableSingletonsIndex6 {
  @Composable
  fun invoke(member: AgentMemberModel) {
          // Delegates to AgentMemberRow, so row layout changes belong there, not here.
          AgentMemberRow(member)
  }
}
