/*
 * Holds three composable lambdas in a singleton object so each is instantiated once. Unlike the
 * other lambdas using theme colors, these set fixed colors that do not change with the theme.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

object `ComposableSingletons$VipKt` {
    /**
     * Row-scoped 16 sp label from lijikaitong. The color literal is ARGB with alpha FF, so it is
     * fully opaque.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.lijikaitong),
            color = Color(0xFFF1C68D),
            fontSize = 16.sp)
    }

    /**
     * Title from vip_title in fixed black, limited to one line with an ellipsis for overflow.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.vip_title),
            color = Color.Black,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis)
    }

    /**
     * Back arrow mirrored in right-to-left layouts, tinted black, with the literal description
     * back.
     */
    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "back",
            tint = Color.Black)
    }
}
