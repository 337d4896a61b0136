package com.lorlator.axik.feature.agent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

internal object ComposableSingletonsIndex5 {
  @Composable
  fun invoke() {
          // Same 14sp as the copy-link label, but SemiBold, so this action stands out.
          Text(
            text = stringResource(R.string.baocundaoxiangce),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
          )
  }
}
