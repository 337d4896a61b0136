package com.lorlator.axik.feature.points

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.filter

import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.model.BizType
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.wallet.viewModel.ViewModel

import kotlinx.coroutines.flow.map

/** The points spent (route "PointsOut"): the score log rows that take points away. */
@Composable
fun PointsOutRecordsScreen(
    navController: NavController,
    authViewModel: AuthViewModel
) {
    val viewModel: ViewModel = viewModel { ViewModel(BizType.SCORE) }
    val flow = remember(viewModel) { viewModel.items.map { data -> data.filter { it.tradeAmtDesc.startsWith("-") } } }
    val items = flow.collectAsLazyPagingItems()

    Scaffold(
        topBar = { TopBar(navController, R.string.duihuanjilu) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            items(items.itemCount) { index -> PointsRow(items, index) }
            if (items.loadState.refresh is LoadState.Loading) {
                item { LoadingIndicator() }
            }
            when (val append = items.loadState.append) {
                is LoadState.Loading -> item { LoadingIndicator() }
                is LoadState.Error -> item { with(PointsOutRecordsErrorItem(items)) { invoke() } }
                is LoadState.NotLoading -> if (append.endOfPaginationReached) item { EndText() }
            }
        }
    }
}
