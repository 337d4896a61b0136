package com.lorlator.axik.feature.agent

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

internal object ComposableSingletonsIndex2 {
  @Composable
  fun invoke() {
          // Retry label; the text follows the current locale through string resources.
          Text(
            text = stringResource(R.string.failed_retry),
          )
  }
}
