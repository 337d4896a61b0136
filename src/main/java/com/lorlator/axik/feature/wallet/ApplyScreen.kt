/*
 * Runs the withdraw form against ApplyViewModel. That model holds amount, accountType, account and
 * remark as states that each field reads and writes directly. The button hands applyWithdraw a
 * callback. When the model runs it, the screen shows a success message, bumps a withdrawals
 * counter on the previous back stack entry and pops itself, in that order.
 */
package com.lorlator.axik.feature.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.lorlator.axik.R
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.utils.GlobalSuccessHandler
import com.lorlator.axik.feature.wallet.viewModel.ApplyViewModel

import kotlinx.coroutines.launch

/**
 * The withdraw form (route "CashOutApply"): amount, where to (Alipay or WeChat), account and a
 * remark. A request the server takes reports success and goes back to the wallet.
 */
@Composable
fun ApplyScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    // Obtained from the nearest ViewModelStoreOwner, usually this screen's back stack entry, so
    // typed values survive recomposition and configuration changes.
    val viewModel: ApplyViewModel = viewModel()
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource cannot run inside the click callback.
    val done = stringResource(R.string.tijiaochenggong)

    Scaffold(
        topBar = { TopBar(navController, R.string.tixianshenqing) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The amount stays the raw typed text, and this screen does no parsing or filtering.
            OutlinedTextField(
                value = viewModel.amount.value,
                onValueChange = { viewModel.amount.value = it },
                label = { Text(stringResource(R.string.tixianjine)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Text(stringResource(R.string.tixiandao))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair maps a stored key to its label. A chip is selected only when
                // accountType equals its key, so an unmatched value highlights neither chip.
                listOf("alipay" to R.string.zhifubao, "wechat" to R.string.weixin).forEach { (type, label) ->
                    FilterChip(
                        selected = viewModel.accountType.value == type,
                        onClick = { viewModel.accountType.value = type },
                        label = { Text(stringResource(label)) }
                    )
                }
            }
            OutlinedTextField(
                value = viewModel.account.value,
                onValueChange = { viewModel.account.value = it },
                label = { Text(stringResource(R.string.tixianzhanghao)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // Unlike the other fields, the remark is not singleLine, so it may wrap onto several
            // lines.
            OutlinedTextField(
                value = viewModel.remark.value,
                onValueChange = { viewModel.remark.value = it },
                label = { Text(stringResource(R.string.beizhu)) },
                modifier = Modifier.fillMaxWidth()
            )
            Button(
                onClick = {
                    viewModel.applyWithdraw {
                        scope.launch { GlobalSuccessHandler.handle(done) }
                        // Counts successes for the previous screen to observe. A missing value
                        // reads as 0, so the first success writes 1 and the next writes 2. With no
                        // previous entry the write is skipped.
                        navController.previousBackStackEntry?.savedStateHandle?.let { it["withdrawals"] = (it.get<Int>("withdrawals") ?: 0) + 1 }
                        // Popping after the write leaves the new count in place when the previous
                        // screen resumes.
                        navController.popBackStack()
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(46.dp)
            ) {
                Text(stringResource(R.string.tixian))
            }
        }
    }
}
