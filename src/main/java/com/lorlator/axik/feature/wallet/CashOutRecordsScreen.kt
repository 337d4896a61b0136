package com.lorlator.axik.feature.wallet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems

import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.model.CashOutModel
import com.lorlator.axik.feature.wallet.viewModel.CashOutViewModel

/** The user's withdrawals (route "CashOut"), newest first. */
@Composable
fun CashOutRecordsScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    val viewModel: CashOutViewModel = viewModel()
    val items = viewModel.items.collectAsLazyPagingItems()

    RecordsPage(navController, R.string.tixianjilu) {
        items(items.itemCount) { index ->
            items[index]?.let { item ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainer)
                ) {
                    cardContent(item)
                }
            }
        }
        pagingFooter(items, end = ComposableSingletonsWalletScreenKt.lambda_5)
    }
}

/** The body of a withdrawal card: amount and state, where it went, when, and the remark. */
@Composable
fun ColumnScope.cardContent(item: CashOutModel) {
    val status = when (item.status) {
        "0" -> R.string.shenhezhong
        "1" -> R.string.yiwancheng
        else -> R.string.yijujue
    }
    val type = when (item.accountType) {
        "alipay" -> stringResource(R.string.zhifubao)
        "wechat" -> stringResource(R.string.weixin)
        else -> item.accountType
    }
    Row(modifier = Modifier.padding(start = 14.dp, end = 14.dp, top = 14.dp)) {
        Text(item.amount, modifier = Modifier.weight(1f), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(stringResource(status))
    }
    Text("$type ${item.account}", modifier = Modifier.padding(horizontal = 14.dp), fontSize = 13.sp)
    Text(item.createTime, modifier = Modifier.padding(horizontal = 14.dp), fontSize = 12.sp)
    if (!item.remark.isNullOrBlank()) {
        Text(item.remark, modifier = Modifier.padding(horizontal = 14.dp), fontSize = 12.sp)
    }
    Spacer(modifier = Modifier.height(14.dp))
}
