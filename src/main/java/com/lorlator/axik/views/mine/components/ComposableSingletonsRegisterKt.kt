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

/**
 * Each lambda is stored once in this object and reused by every caller instead of being built
 * again.
 */
object ComposableSingletonsRegister {
  // 空内容
  internal val lambda_1: @Composable () -> Unit = {
  }

  internal val lambda_2: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        stringResource(R.string.back))
  }

  /**
   * The RowScope receiver lets this text be passed wherever row content is expected.
   */
  internal val lambda_3: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.lijizhuce), style =
        MaterialTheme.typography.bodyMedium)
  }

  internal val lambda_4: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.yongyouzhanghaozhijiedenglu), style =
        MaterialTheme.typography.bodyMedium)
  }
}
