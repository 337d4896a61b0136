/*
 * Shows the view model's kefu value in one card under a top bar. The Scaffold's inner padding goes
 * to a Column, which holds a LazyColumn with a single item, and that item's Card passes the
 * remembered value and the current Context to the kefu composable.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.core.data.viewModel.AppViewModel

@Composable
fun Kefu(
    navController: NavController,
    appViewModel: AppViewModel,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // remember keeps the value read from appViewModel.kefu on first composition; later changes to
    // that property are not seen while this state lives.
    val kefu = remember { mutableStateOf(appViewModel.kefu) }

    Scaffold(
        topBar = {
            TopBar(navController, R.string.mine_kefu)
        },
        containerColor = MaterialTheme.colorScheme.surface // 使用surface颜色
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the list all height the Column has left, here the whole padded
            // area.
            LazyColumn(
                modifier = modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                contentPadding = PaddingValues(bottom = 10.dp)
            ) {
                // The list holds one item, so spacedBy(16.dp) only matters if more items are
                // added.
                item {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp, vertical = 0.dp),
                        shape = MaterialTheme.shapes.large,
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surfaceContainer,
                            contentColor = MaterialTheme.colorScheme.onSurface
                        ),
                    ) {
                        // Reading kefu.value here means a write to that state recomposes this
                        // call.
                        kefu(kefu = kefu.value, context = context)
                    }
                }
            }
        }
    }
}
