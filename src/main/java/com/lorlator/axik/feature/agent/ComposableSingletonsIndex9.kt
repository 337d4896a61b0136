package com.lorlator.axik.feature.agent

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R

internal object ComposableSingletonsIndex9 {
  @Composable
  fun invoke() {
          // AutoMirrored flips the arrow for right-to-left locales. Fixed white tint ignores the
          // theme, so the backdrop must stay dark enough.
          Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
            modifier = Modifier.size(18.dp),
            tint = Color.White,
          )
  }
}
