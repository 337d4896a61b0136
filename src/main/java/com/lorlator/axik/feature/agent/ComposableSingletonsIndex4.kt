package com.lorlator.axik.feature.agent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

internal object ComposableSingletonsIndex4 {
  @Composable
  fun invoke() {
          // Copy-link label at 14sp, the same size as the SemiBold label.
          Text(
            text = stringResource(R.string.agent_copy_link),
            fontSize = 14.sp,
          )
  }
}
