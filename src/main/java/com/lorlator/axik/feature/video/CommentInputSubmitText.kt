package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Declared on RowScope, so it is callable only inside a Row; the text comes from R.string.fasong.
 */
@Composable
private fun RowScope.CommentInputSubmitText() {
    Text(text = stringResource(R.string.fasong))
}
