/*
 * Shows a paged list of cash-out records under a top bar. The CashOutViewModel's paging flow is
 * collected into LazyPagingItems, and each loaded record is drawn as a card through cardContent.
 * Rows after the records follow the paging load states. A refresh in progress shows a spinner, and
 * a page append shows a spinner, a retry control or an end-of-list marker.
 */
package com.lorlator.axik.feature.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems

import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.model.CashOutModel
import com.lorlator.axik.feature.wallet.viewModel.CashOutViewModel

@Composable
fun PayRecordsScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    // viewModel() ties the instance to the nearest ViewModelStoreOwner, so recomposition reuses
    // the same CashOutViewModel and paging stream instead of starting a new one.
    val viewModel: CashOutViewModel = viewModel()
    // Reading itemCount and loadState from this object below makes the list recompose whenever a
    // page arrives or a load state changes.
    val items = viewModel.items.collectAsLazyPagingItems()

    Scaffold(
        topBar = {
            TopBar(
                navController,
                R.string.fukuanjilu
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            // weight(1f) gives the list the Column's remaining height, so it scrolls inside the
            // screen instead of growing past it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 16.dp) // ← 列表底留点边
            ) {
                // One slot per item paging currently knows of; indexing items[index] also tells
                // paging how far the user has scrolled, which is what triggers the next page load.
                items(
                    items.itemCount
                ) { index: Int ->
                    val item = items[index]
                    // A not-yet-loaded placeholder comes back null and renders as an empty slot.
                    item?.let {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 14.dp, vertical = 0.dp),
                            shape = MaterialTheme.shapes.large,
                            colors = CardDefaults.cardColors(
                                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                                contentColor = MaterialTheme.colorScheme.onSurface
                            )
                        ) {
                            cardContent(item = item)
                        }
                    }
                }

                // 末尾状态：加载/错误/没有更多
                // 首次加载
                if (items.loadState.refresh is androidx.paging.LoadState.Loading) {
                    // Refresh loading adds this row after whatever items already exist; on a first
                    // load with no data it is the only row.
                    item {
                        LoadingIndicator(
                            modifier = Modifier.fillMaxWidth(),
                            state = "loading"
                        )
                    }
                }

                // 加载下一页
                when (val append = items.loadState.append) {
                    is androidx.paging.LoadState.Loading ->
                        item {
                            // An append in progress shows a spinner below the last record while
                            // the next page is fetched.
                            LoadingIndicator(
                                modifier = Modifier.fillMaxWidth(),
                                state = "loading"
                            )
                        }

                    is androidx.paging.LoadState.Error ->
                        item {
                            // items.retry() re-runs the failed load, so tapping this row asks for
                            // the same page again; unlike the other rows it is not stretched to
                            // full width.
                            LoadingIndicator(
                                state = "error",
                                onClick = { items.retry() }
                            )
                        }

                    is androidx.paging.LoadState.NotLoading -> {
                        // NotLoading with endOfPaginationReached false means more pages may still
                        // come, so no footer is shown then.
                        if (append.endOfPaginationReached) {
                            item {
                                LoadingIndicator(
                                    modifier = Modifier.fillMaxWidth(),
                                    state = "none"
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * One withdrawal record in its card: amount and status, then the account, the time and the remark
 * when there is one. Status 0 is pending, 1 done and 2 refused; other codes show as sent.
 */
@Composable
fun cardContent(item: CashOutModel) {
    // Unmapped codes pass through as their raw text, e.g. status "3" is shown as "3".
    val status = when (item.status) {
        "0" -> stringResource(R.string.shenhezhong)
        "1" -> stringResource(R.string.yiwancheng)
        "2" -> stringResource(R.string.yijujue)
        else -> item.status
    }
    // Account types other than the two known keys are shown as received.
    val accountType = when (item.accountType) {
        "alipay" -> stringResource(R.string.zhifubao)
        "wechat" -> stringResource(R.string.weixin)
        else -> item.accountType
    }
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) on the amount pushes the status text to the card's right edge; amount
            // "50.00" shows as "¥50.00".
            Text(text = "¥${item.amount}", modifier = Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
            Text(text = status, color = MaterialTheme.colorScheme.primary)
        }
        // Type label and account number are joined by a single space on one line.
        Text(text = "$accountType ${item.account}", style = MaterialTheme.typography.bodyMedium)
        Text(text = item.createTime, style = MaterialTheme.typography.bodySmall)
        // Both null and "" skip the remark line, so a blank remark never shows a dangling label.
        if (!item.remark.isNullOrEmpty()) {
            Text(text = stringResource(R.string.beizhu) + ":" + item.remark, style = MaterialTheme.typography.bodySmall)
        }
    }
}
