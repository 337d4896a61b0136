/*
 * Renders the article detail screen: a top bar with the article title and a back button, then a
 * scrollable body with title, creation time and HTML content taken from DetailViewModel. A
 * one-time effect waits 300 ms, sets the view model's lazy-load flag, then asks it to load data.
 * Until isLoaded becomes true, the body shows only a loading indicator.
 */
package com.lorlator.axik.feature.article

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.components.htmlTextView.HtmlTextView
import com.lorlator.axik.components.pageLoading.PageLoading
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.article.model.localContent
import com.lorlator.axik.feature.article.model.localTitle
import com.lorlator.axik.feature.article.viewModel.DetailViewModel
import kotlinx.coroutines.delay

@Composable
fun ArticleDetail(navController: NavController, authViewModel: AuthViewModel, model : DetailViewModel = viewModel()) {


    // Load the article shortly after the screen is first composed
    LaunchedEffect(Unit) {

        // If the screen leaves composition within these 300 ms, the effect's coroutine is
        // cancelled and loadData is never called.
        delay(300)
        // Set before loadData so the flag is already true when loading starts.
        model.lazyLoadDataFlag.value = true
        model.loadData()
    }

    // The top bar title reads the same detail as the body and shows an empty string until the
    // detail is present.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(model.detail.value?.localTitle ?: "",
                        style = MaterialTheme.typography.titleMedium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1)
                },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // "backIcon" serves as the icon's content description.
                        Icon(Icons.Filled.ArrowBack, "backIcon")
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent,
                    titleContentColor = MaterialTheme.colorScheme.onSurface
                )
            )
        }
    ) { innerPadding ->
        val scrollState = rememberScrollState()
        // Returns early from the content lambda, so while loading only PageLoading is drawn, given
        // innerPadding to stay below the top bar.
        if (!model.isLoaded.value) return@Scaffold PageLoading(innerPadding)

        // The outer column applies the Scaffold padding and owns the vertical scroll, so all
        // content scrolls as one.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            Column(modifier = Modifier.padding(horizontal = 14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    model.detail.value?.localTitle ?: "",
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    model.detail.value?.createTime ?: "",
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The !! throws if detail or its localContent is null, so isLoaded must only
                // become true once the content is available.
                HtmlTextView(html = model.detail.value?.localContent!!)
            }
            // Leaves 12 dp of space below the HTML at the end of the scroll.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }



}
