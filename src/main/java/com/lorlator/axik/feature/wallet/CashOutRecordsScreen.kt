/*
 * Shows the user's withdrawals as cards in the shared RecordsPage list, with the same footer logic
 * as the wallet log. The rows come from CashOutViewModel as lazy paging items, and each non-null
 * entry is drawn by cardContent inside a full-width card.
 */
package com.lorlator.axik.feature.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems

import com.lorlator.axik.R
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.viewModel.CashOutViewModel

/** The user's withdrawals (route "CashOut"), newest first. */
@Composable
fun CashOutRecordsScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    // viewModel() without a key is scoped to the current ViewModelStoreOwner, so the list and its
    // loaded pages survive recomposition.
    val viewModel: CashOutViewModel = viewModel()
    val items = viewModel.items.collectAsLazyPagingItems()

    RecordsPage(navController, R.string.tixianjilu) {
        // Reading items[index] tells paging which position is on screen, which can start the next
        // page load; a null entry draws nothing.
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
        pagingFooter(items, end = WalletScreenSingletons.cashOutNoMoreItem)
    }
}
