/*
 * Holds reusable composable lambdas for the agent screens as fields of one object, so each lambda
 * is built once and the same instance is passed wherever a slot, icon, label or list row is
 * needed. Row lambdas only forward their model to the matching row composable. Icons and labels
 * read string resources and theme colors when they are composed, not when the object is created.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel

internal object ComposableSingletonsIndex {
  /**
   * Fills a slot that requires content but should show nothing.
   */
  internal val emptyContent: @Composable () -> Unit = {
    // Empty content slot.
  }

  /**
   * Only delegates, so row layout changes go in AgentMemberRow, AgentRebateRow or
   * AgentWithdrawRow.
   */
  internal val memberRow: @Composable (AgentMemberModel) -> Unit = { member ->
    AgentMemberRow(member)
  }

  internal val rebateRow: @Composable (AgentRebateModel) -> Unit = { rebate ->
    AgentRebateRow(rebate)
  }

  internal val withdrawRow: @Composable (AgentWithdrawRecordModel) -> Unit = { record ->
    AgentWithdrawRow(record)
  }

  internal val backIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = stringResource(R.string.back),
      modifier = Modifier.size(18.dp),
      tint = Color.White,
    )
  }

  /**
   * The RowScope receiver matches content slots such as a Material Button's.
   */
  internal val withdrawNowLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.agent_withdraw_now),
      fontSize = 16.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }

  /**
   * Same body as appendLoadingItem; both pass the state string "loading", yet editing one leaves
   * the other unchanged.
   */
  internal val refreshLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingIndicator(
      state = "loading",
    )
  }

  internal val appendLoadingItem: @Composable LazyItemScope.() -> Unit = {
    LoadingIndicator(
      state = "loading",
    )
  }

  /**
   * The LazyItemScope receiver means it is meant as a lazy list item's content; it differs from
   * the loading items only by passing "noMore".
   */
  internal val noMoreItem: @Composable LazyItemScope.() -> Unit = {
    LoadingIndicator(
      state = "noMore",
    )
  }

  internal val retryLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.failed_retry),
    )
  }

  /**
   * The null contentDescription marks the icon as decorative for accessibility, and its tint
   * follows the theme's onSurface at 55% alpha.
   */
  internal val closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Filled.Close,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
    )
  }

  internal val copyLinkLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.agent_copy_link),
      fontSize = 14.sp,
    )
  }

  internal val saveToAlbumLabel: @Composable RowScope.() -> Unit = {
    Text(
      text = stringResource(R.string.baocundaoxiangce),
      fontSize = 14.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }
}
