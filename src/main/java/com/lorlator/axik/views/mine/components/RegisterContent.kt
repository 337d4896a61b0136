/*
 * Supplies reusable Compose slot lambdas: a title slot that draws nothing, a back-arrow icon, and
 * two text labels in bodyMedium style. Each one reads its text through stringResource when it is
 * composed, so the text follows the current locale.
 */
package com.lorlator.axik.views.mine.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

object RegisterContent {
  // 空内容
  internal val emptyTitle: @Composable () -> Unit = {
  }

  internal val backIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        stringResource(R.string.back))
  }

  /**
   * The RowScope receiver lets these labels be passed straight to Row-based slots, such as a
   * Material Button's content.
   */
  internal val registerLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.lijizhuce), style =
        MaterialTheme.typography.bodyMedium)
  }

  internal val loginLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.yongyouzhanghaozhijiedenglu), style =
        MaterialTheme.typography.bodyMedium)
  }
}
