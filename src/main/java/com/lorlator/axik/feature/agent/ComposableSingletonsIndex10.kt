package com.lorlator.axik.feature.agent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

internal object ComposableSingletonsIndex10 {
  @Composable
  fun invoke() {
          // 16sp SemiBold makes this label larger than the 14sp labels, marking withdrawing as the
          // main action.
          Text(
            text = stringResource(R.string.agent_withdraw_now),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
          )
  }
}
