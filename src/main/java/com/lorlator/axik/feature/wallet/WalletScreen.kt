/*
 * Builds the wallet page and the pieces it shares with the withdrawal records page: a Scaffold
 * with a top bar over a LazyColumn, a primary-coloured balance card with caller-supplied actions,
 * one card per account log entry, and a footer for paged lists. WalletScreen gets a money
 * AccountViewModel, reads its balance and paged log, and passes them into these pieces. The view
 * model is replaced whenever the back-stack counter "withdrawals" changes. pagingFooter reads the
 * LazyPagingItems load states, so it goes inside the same LazyListScope, after the item rows.
 */
package com.lorlator.axik.feature.wallet

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.points.SectionHeader
import com.lorlator.axik.feature.wallet.model.AccountModel
import com.lorlator.axik.feature.wallet.viewModel.AccountViewModel

/**
 * The wallet (route "Wallet"): the balance with the way to withdraw ("CashOutApply") and to the
 * withdraw records ("CashOut"), then the paged money log.
 */
@Composable
fun WalletScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    // A new view model (loading the balance and log afresh) after each withdrawal (ApplyScreen)
    val withdrawals by navController.getBackStackEntry("Wallet").savedStateHandle.getStateFlow("withdrawals", 0).collectAsState()
    // The counter is part of the key. With "withdrawals" at 0 the key is "wallet0"; at 1 it
    // becomes "wallet1", which has no stored instance, so the factory builds a fresh
    // AccountViewModel(BizType.MONEY) and its init fetches the balance and then the log again.
    val viewModel: AccountViewModel = viewModel(key = "wallet$withdrawals") { AccountViewModel(BizType.MONEY) }
    val items = viewModel.items.collectAsLazyPagingItems()
    // This starts as an empty string until the user-center call returns, so the card first shows a
    // blank value.
    val userMoney by viewModel.userMoney.collectAsState()

    RecordsPage(navController, R.string.mine_money) {
        item {
            BalanceCard(R.string.yu_e, userMoney) {
                TextButton(onClick = { navController.navigate("CashOut") }) {
                    Text(stringResource(R.string.tixianjilu), color = MaterialTheme.colorScheme.onPrimary)
                }
                Button(onClick = { navController.navigate("CashOutApply") }) {
                    Text(stringResource(R.string.tixian))
                    // The arrow lambda is a RowScope extension, so it is called with this Button
                    // content's RowScope as its receiver.
                    WalletScreenSingletons.withdrawArrow(this)
                }
            }
        }
        item { SectionHeader(stringResource(R.string.zijinmingxi)) }
        items(items.itemCount) { index -> items[index]?.let { AccountRow(it) } }
        pagingFooter(items, end = WalletScreenSingletons.noMoreItem)
    }
}

/** A records page: the top bar with [title] over a list of [content]. */
@Composable
internal fun RecordsPage(navController: NavController, @StringRes title: Int, content: LazyListScope.() -> Unit) {
    // The Scaffold's innerPadding keeps the list clear of the top bar; the 12dp spacing and 16dp
    // bottom padding apply to every page built on this.
    Scaffold(
        topBar = { TopBar(navController, title) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
            content = content
        )
    }
}

/** A card with a balance ([label], [value]) and the [actions] beside it. */
@Composable
internal fun BalanceCard(@StringRes label: Int, value: String, actions: @Composable RowScope.() -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label column all the width the actions leave, which pushes the
            // actions to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(label), color = MaterialTheme.colorScheme.onPrimary)
                Text(value, color = MaterialTheme.colorScheme.onPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            }
            actions()
        }
    }
}

/** One account log row: what it was for, when, and the signed amount. */
@Composable
internal fun AccountRow(item: AccountModel) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.remark)
                Text(item.createTime, fontSize = 12.sp)
            }
            Text(item.tradeAmtDesc, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** The loading, [error] (retry by default) and [end] footers of a paged list. */
internal fun LazyListScope.pagingFooter(
    items: LazyPagingItems<*>,
    error: @Composable LazyItemScope.() -> Unit = { LoadingIndicator(state = "error", onClick = { items.retry() }) },
    end: @Composable LazyItemScope.() -> Unit
) {
    // This check is independent of the append check below, so a refresh loading row and an append
    // loading row can appear together.
    if (items.loadState.refresh is LoadState.Loading) {
        item(content = WalletScreenSingletons.loadingItem)
    }
    // An append that is idle but not at the end adds no row, and the end row appears only after
    // the source reports its last page. A refresh error adds no row here; only append errors do.
    when (val append = items.loadState.append) {
        is LoadState.Loading -> item(content = WalletScreenSingletons.loadingItem)
        is LoadState.Error -> item(content = error)
        is LoadState.NotLoading -> if (append.endOfPaginationReached) item(content = end)
    }
}
