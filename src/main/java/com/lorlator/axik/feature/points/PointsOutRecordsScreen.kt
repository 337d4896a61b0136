/*
 * Shows the points-spending log. An AccountViewModel for BizType.SCORE pages the account records,
 * and each page is cut down to rows whose tradeAmtDesc starts with a minus sign. RecordsPage then
 * lays out those rows with PointsRow, followed by a paging footer that has an error item and end
 * text.
 */
package com.lorlator.axik.feature.points

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.filter

import com.lorlator.axik.R
import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.RecordsPage
import com.lorlator.axik.feature.wallet.pagingFooter
import com.lorlator.axik.feature.wallet.viewModel.AccountViewModel

import kotlinx.coroutines.flow.map

/** The points spent (route "PointsOut"): the score log rows that take points away. */
@Composable
fun PointsOutRecordsScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    // The factory lambda runs only when no AccountViewModel is stored yet for this owner, so SCORE
    // stays fixed for that ViewModel's whole life.
    val viewModel: AccountViewModel = viewModel { AccountViewModel(BizType.SCORE) }
    // Keyed on viewModel, one mapped flow survives recomposition instead of a new one being handed
    // to collectAsLazyPagingItems each time. The filter works page by page: "-50" is kept and
    // "+20" is dropped, so a page with only gains comes through empty.
    val flow = remember(viewModel) { viewModel.items.map { data -> data.filter { it.tradeAmtDesc.startsWith("-") } } }
    val items = flow.collectAsLazyPagingItems()

    RecordsPage(navController, R.string.duihuanjilu) {
        items(items.itemCount) { index -> PointsRow(items, index) }
        // The error slot builds a PointsOutRecordsErrorItem around the same items and invokes it,
        // and the last lambda gives the end-of-list text.
        pagingFooter(items, error = { with(PointsOutRecordsErrorItem(items)) { invoke() } }) { EndText() }
    }
}
