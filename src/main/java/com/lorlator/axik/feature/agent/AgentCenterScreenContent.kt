/*
 * Renders the agent center screen from a nullable center model. While the model is null it shows a
 * top bar with either a loading indicator or an error state. Once the model is present it shows a
 * hero header, a tab strip and one paged list chosen by the tab index. All screen flags and the
 * tab index are state holders passed in by the caller, and the hero and tab callbacks write to
 * them. The view model supplies the loading flag, error message and poster, and it runs the
 * reloads.
 */
package com.lorlator.axik.feature.agent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems

import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.components.weUI.toast.ToastState
import com.lorlator.axik.feature.agent.model.AgentCenterModel
import com.lorlator.axik.feature.agent.model.AgentMemberModel
import com.lorlator.axik.feature.agent.model.AgentRebateModel
import com.lorlator.axik.feature.agent.model.AgentWithdrawRecordModel
import com.lorlator.axik.feature.agent.viewModel.AgentCenterViewModel

@Composable
internal fun AgentCenterScreenContent(
    center: AgentCenterModel?,
    navController: NavController,
    viewModel: AgentCenterViewModel,
    hidden: MutableState<Boolean>,
    selectedTab: MutableIntState,
    memberItems: LazyPagingItems<AgentMemberModel>,
    rebateItems: LazyPagingItems<AgentRebateModel>,
    withdrawItems: LazyPagingItems<AgentWithdrawRecordModel>,
    showPoster: MutableState<Boolean>,
    toast: ToastState,
    emptyAmountText: String,
    showWithdrawSheet: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null center covers both the first load and a failed load, and the view model's loading
        // flag tells them apart.
        if (center == null) {
            TopBar(navController = navController, title = R.string.agent_center)
            if (viewModel.loading) {
                LoadingIndicator(state = "loading")
            } else {
                // With no error message this falls back to the not-agent text, and retry calls
                // loadCenter again.
                AgentErrorState(
                    message = viewModel.errorMessage ?: stringResource(R.string.agent_not_agent),
                    onRetry = viewModel::loadCenter
                )
            }
        } else {
            // The hero gets a plain Boolean, and flipping the holder in onToggle triggers
            // recomposition.
            val isHidden = hidden.value
            // The poster loads only when the view model has none, so repeated taps reuse it. The
            // withdraw amount is parsed from text, and anything unparseable counts as 0.0: "abc"
            // or "0.00" shows the toast, while "12.5" opens the sheet. History jumps to tab 2, the
            // withdraw records.
            AgentHero(
                navController = navController,
                center = center,
                hidden = isHidden,
                onToggle = { hidden.value = !hidden.value },
                onPoster = {
                    showPoster.value = true
                    if (viewModel.poster == null) viewModel.loadPoster()
                },
                onWithdraw = {
                    val amount = center.availableAmount.toDoubleOrNull() ?: 0.0
                    if (amount <= 0.0) {
                        // This runs for zero, negative, blank or non-numeric available amounts.
                        toast.show(emptyAmountText)
                    } else {
                        showWithdrawSheet.value = true
                    }
                },
                onHistory = { selectedTab.intValue = 2 }
            )

            // This writes the same shared index that onHistory sets, so both routes switch the
            // list below.
            AgentTabs(
                selected = selectedTab.intValue,
                onSelect = { selectedTab.intValue = it }
            )

            // Shared trailing content shown in every tab's list
            val footer: @Composable () -> Unit = { Spacer(modifier = Modifier.height(16.dp)) }

            // Index 0 shows members and 1 shows rebates. Any other value, including 2, falls to
            // withdraw records, so an out-of-range index still shows a list.
            when (selectedTab.intValue) {
                0 -> AgentPagingList(
                    items = memberItems,
                    emptyTitle = stringResource(R.string.agent_no_members),
                    emptyDesc = stringResource(R.string.agent_no_members_desc),
                    content = footer
                ) { AgentMemberRow(it) }

                1 -> AgentPagingList(
                    items = rebateItems,
                    emptyTitle = stringResource(R.string.agent_no_rebates),
                    emptyDesc = stringResource(R.string.agent_no_rebates_desc),
                    content = footer
                ) { AgentRebateRow(it) }

                else -> AgentPagingList(
                    items = withdrawItems,
                    emptyTitle = stringResource(R.string.agent_no_withdraws),
                    emptyDesc = stringResource(R.string.agent_no_withdraws_desc),
                    content = footer
                ) { AgentWithdrawRow(it) }
            }
        }
    }
}
