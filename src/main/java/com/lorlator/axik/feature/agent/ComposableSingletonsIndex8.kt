package com.lorlator.axik.feature.agent

import androidx.compose.runtime.Composable
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel

internal object ComposableSingletonsIndex8 {
  @Composable
  fun invoke(record: AgentWithdrawRecordModel) {
          // Withdraw records use AgentWithdrawRow directly; change the row's look there instead.
          AgentWithdrawRow(record)
  }
}
