package com.lorlator.axik.feature.video

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Plain text using the default style, taken from R.string.shipinneirongbucunzai.
 */
@Composable
private fun ShortDetailContentMissingText() {
    Text(stringResource(R.string.shipinneirongbucunzai))
}
