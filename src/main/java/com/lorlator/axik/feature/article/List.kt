package com.lorlator.axik.feature.article

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator

/**
 * Same icon and description as detailBackIcon, mirrored in right-to-left layouts.
 */
internal val listBackIcon: @Composable () -> Unit = {
  Icon(
    Icons.AutoMirrored.Filled.ArrowBack,
    stringResource(R.string.back)
  )
}

/**
 * Each top-level value holds one lambda instance, reused wherever the item is emitted.
 */
internal val listLoadingItem: @Composable LazyGridItemScope.() -> Unit =
  { LoadingIndicator(state = "loading") }

/**
 * Differs from listLoadingItem only in the key passed to LoadingIndicator.
 */
internal val listNoMoreItem: @Composable LazyGridItemScope.() -> Unit =
  { LoadingIndicator(state = "noMore") }
