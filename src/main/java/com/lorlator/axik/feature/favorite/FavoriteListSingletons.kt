package com.lorlator.axik.feature.favorite

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator

/**
 * 为 lambda 定义了静态变量，这样可以减少运行时的 lambda 创建次数，提高性能。
 */
internal object FavoriteListSingletons {
  /**
   * 标题文字
   */
  internal val title: @Composable () -> Unit = {
      Text(
          stringResource(R.string.wodeshoucang),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = MaterialTheme.typography.titleMedium,
      )
  }

  /**
   * 返回图标
   */
  internal val backIcon: @Composable () -> Unit = {
      Icon(
          imageVector = Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription = stringResource(R.string.back),
      )
  }

  /**
   * 加载中的提示
   */
  internal val loadingItem: @Composable LazyGridItemScope.() -> Unit = {
      LoadingIndicator(state = "loading")
  }

  /**
   * 没有更多数据的提示
   */
  internal val noMoreItem: @Composable LazyGridItemScope.() -> Unit = {
      LoadingIndicator(state = "noMore")
  }

  /**
   * 取消收藏按钮的文字
   */
  internal val removeButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.quxiaoshoucang)) }

  /**
   * 取消按钮的文字
   */
  internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.cancel)) }

  /**
   * 取消收藏的文字
   */
  internal val removeDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.quxiaoshoucang)) }
}
