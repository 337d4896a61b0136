/*
 * Shows a user's score balance above a paged list of score records. PointsScreen creates an
 * AccountViewModel for BizType.SCORE and collects its paging flow and its score state. It lays
 * both into one LazyColumn: a balance card, a section title, one row per record, then a footer
 * chosen from the paging load states. The small composables below draw those pieces. The header
 * button navigates to the "PointsOut" route, and the error footer retries through the same
 * LazyPagingItems.
 */
package com.lorlator.axik.feature.points

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import com.lorlator.axik.feature.wallet.AccountRow
import com.lorlator.axik.feature.wallet.BalanceCard
import com.lorlator.axik.feature.wallet.model.AccountModel
import com.lorlator.axik.feature.wallet.viewModel.AccountViewModel

@Composable
fun PointsScreen(
    navController: NavController,
    authViewModel: AuthViewModel,
) {
    // Passes BizType.SCORE so the wallet AccountViewModel serves score records rather than another
    // business type.
    val viewModel: AccountViewModel = viewModel { AccountViewModel(BizType.SCORE) }
    // collectAsLazyPagingItems binds paging to this composition, so the LazyColumn is rebuilt
    // whenever itemCount or loadState changes as pages arrive.
    val items = viewModel.items.collectAsLazyPagingItems()
    // userScore is a String that BalanceCard shows as it is, with no formatting here.
    val userScore by viewModel.userScore.collectAsState()

    Scaffold(
        topBar = {
            TopBar(
                navController = navController,
                title = R.string.mine_jifen,
            )
        },
        containerColor = MaterialTheme.colorScheme.surface,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the list the Column's remaining height, so it scrolls within the
            // Scaffold's inner padding rather than growing past it.
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 16.dp),
            ) {
                item { PointsHeader(userScore, navController) }
                item { SectionHeader(stringResource(R.string.jifenmingxi)) }

                // itemCount counts placeholders not yet loaded, so some slots may draw nothing.
                // Reading items[index] inside PointsRow is what tells Paging which position is on
                // screen and prompts it to load nearby pages.
                items(items.itemCount) { index ->
                    PointsRow(items, index)
                }

                // loading indicator while the list refreshes
                if (items.loadState.refresh is LoadState.Loading) {
                    item { LoadingIndicator() }
                }

                // append-loading / error / end-of-list
                when (val state = items.loadState.append) {
                    is LoadState.Loading -> item { LoadingIndicator() }
                    is LoadState.Error -> item { PointsError(items) }
                    is LoadState.NotLoading -> {
                        // The end text appears only once Paging reports no further pages. A
                        // NotLoading append state with more pages left adds no footer.
                        if (state.endOfPaginationReached) {
                            item { EndText() }
                        }
                    }
                }
            }
        }

    }
}

/** The score card; its link opens the points-out records ("PointsOut"). */
@Composable
internal fun PointsHeader(userScore: String, navController: NavController) {
    BalanceCard(R.string.wodejifen, userScore) {
        // The route is a plain string, so navigation works only while the NavHost registers a
        // destination under exactly "PointsOut".
        TextButton(onClick = { navController.navigate("PointsOut") }) {
            Text(stringResource(R.string.duihuanjilu), color = MaterialTheme.colorScheme.onPrimary)
        }
    }
}

@Composable
internal fun SectionHeader(title: String) {
    Text(text = title, modifier = Modifier.padding(horizontal = 16.dp), fontWeight = FontWeight.SemiBold)
}

/** The row at [index]; a placeholder that has not loaded yet shows nothing. */
@Composable
internal fun PointsRow(items: LazyPagingItems<AccountModel>, index: Int) {
    items[index]?.let { AccountRow(it) }
}

@Composable
internal fun PointsError(items: LazyPagingItems<AccountModel>) {
    // retry() asks Paging to repeat the load that failed, such as the append behind this Error
    // state, and does not reload the whole list.
    LoadingIndicator(state = "error", onClick = { items.retry() })
}

@Composable
internal fun EndText() {
    // The same LoadingIndicator component doubles as the end-of-list marker, switched by the
    // "noMore" state string.
    LoadingIndicator(state = "noMore")
}
