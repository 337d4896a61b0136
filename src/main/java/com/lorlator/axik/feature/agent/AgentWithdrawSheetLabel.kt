/*
 * Picks the withdraw label text from the submitting flag: the submitting string while it is true,
 * otherwise the confirm-withdraw string, both at 16sp semibold. invoke is a RowScope extension, so
 * it fits a Row-based content slot such as a button's.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lorlator.axik.R

internal class AgentWithdrawSheetLabel(
    private val submitting: Boolean
) {

    @Composable
    operator fun RowScope.invoke() {
                Text(
                    text = stringResource(
                        if (submitting) R.string.agent_submitting else R.string.agent_confirm_withdraw
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
    }
}
