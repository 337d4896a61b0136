/*
 * Shows a policy document chosen by `type` on a screen with a back-navigating top bar, fetching it
 * through PolicyViewModel when the composable first enters composition. A LaunchedEffect waits,
 * sets lazyLoadDataFlag, then calls loadData(type). The top bar and body read model.detail and
 * model.isLoaded. A PageLoading placeholder fills the body until isLoaded is true, after which the
 * HTML content appears in a scrolling column.
 */
package com.lorlator.axik.views.mine

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.components.htmlTextView.HtmlTextView
import com.lorlator.axik.components.pageLoading.PageLoading
import com.lorlator.axik.feature.other.viewModel.PolicyViewModel
import kotlinx.coroutines.delay

@Composable
fun PolicyDetail(
    navController: NavController,
    type: String,
    modifier: Modifier = Modifier,
    model: PolicyViewModel = viewModel(),
) {
    // Short delay before the policy content is requested
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so this wait and load run once per entry into composition
        // and are not repeated if `type` changes while the screen stays composed.
        delay(300L)
        model.lazyLoadDataFlag.value = true
        model.loadData(type)
    }
    // The title is empty while detail is null, and the back button pops this screen off
    // navController's back stack.
    Scaffold (
        topBar = { CenterAlignedTopAppBar(
            title = { Text(
                model.detail.value?.title ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium
            ) },
            navigationIcon = {
                IconButton(
                    onClick = { navController.popBackStack() }
                ) { backIcon() }
            },
            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                containerColor = Color.Transparent,
                titleContentColor = MaterialTheme.colorScheme.onSurface
            )
        ) }
    ) { innerPadding ->
        val scrollState = rememberScrollState()
        if (model.isLoaded.value) {
            // innerPadding keeps the content clear of the top bar, and the remembered scroll state
            // keeps the position across recompositions.
            Column (Modifier.padding(innerPadding).verticalScroll(scrollState)) {
                Box(Modifier.padding(horizontal = 14.dp)) {
                    // The !! throws a NullPointerException if isLoaded is true while detail or its
                    // content is null, so detail must be set before isLoaded turns true.
                    HtmlTextView(html = model.detail.value?.content!!)
                }
                // Adds 12dp of space below the HTML at the end of the scrolling content.
                Spacer(modifier = Modifier.height(12.dp))
            }
        } else { PageLoading(innerPadding) }
    }
}
