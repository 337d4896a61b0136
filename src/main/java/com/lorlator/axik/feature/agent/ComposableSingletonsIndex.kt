package com.lorlator.axik.feature.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel

/**
 * Every lambda is a val of this object, created once, so each caller passes the same instance on
 * every recomposition.
 */
internal object `ComposableSingletons$IndexKt` {
  internal val lambda_1: @Composable () -> Unit =
      { ComposableSingletonsIndex1.invoke() }

  /**
   * Item content takes its model as a parameter rather than capturing it, so one instance serves
   * every row.
   */
  internal val lambda_2: @Composable (AgentMemberModel) -> Unit =
      { member -> ComposableSingletonsIndex6.invoke(member) }

  internal val lambda_3: @Composable (AgentRebateModel) -> Unit =
      { rebate -> ComposableSingletonsIndex7.invoke(rebate) }

  internal val lambda_4: @Composable (AgentWithdrawRecordModel) -> Unit =
      { record -> ComposableSingletonsIndex8.invoke(record) }

  internal val lambda_5: @Composable () -> Unit =
      { ComposableSingletonsIndex9.invoke() }

  /**
   * RowScope lambdas only fit inside a Row; LazyItemScope ones only as lazy list items.
   */
  internal val lambda_6: @Composable RowScope.() -> Unit =
      { ComposableSingletonsIndex10.invoke() }

  internal val lambda_7: @Composable LazyItemScope.() -> Unit =
      { ComposableSingletonsIndex11.invoke() }

  internal val lambda_8: @Composable LazyItemScope.() -> Unit =
      { ComposableSingletonsIndex12.invoke() }

  internal val lambda_9: @Composable LazyItemScope.() -> Unit =
      { ComposableSingletonsIndex13.invoke() }

  internal val lambda_10: @Composable RowScope.() -> Unit =
      { ComposableSingletonsIndex2.invoke() }

  internal val lambda_11: @Composable () -> Unit =
      { ComposableSingletonsIndex3.invoke() }

  internal val lambda_12: @Composable RowScope.() -> Unit =
      { ComposableSingletonsIndex4.invoke() }

  internal val lambda_13: @Composable RowScope.() -> Unit =
      { ComposableSingletonsIndex5.invoke() }
}
