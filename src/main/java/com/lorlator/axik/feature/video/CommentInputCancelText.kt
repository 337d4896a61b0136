package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorlator.axik.R

/**
 * Declared on RowScope, so it can only be called from inside a Row's content; the receiver is not
 * otherwise used.
 */
@Composable
private fun RowScope.CommentInputCancelText() {
    Text(text = stringResource(R.string.cancel))
}
