/*
 * Shows the About screen as a scaffold with a top bar, whose body is either a loading placeholder
 * or scrollable HTML content from AboutViewModel. A launched effect sets the view model's
 * lazyLoadDataFlag after a short delay, and the body shows content only while isLoaded is true.
 */
package com.lorlator.axik.views.mine

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.htmlTextView.HtmlTextView
import com.lorlator.axik.components.pageLoading.PageLoading
import com.lorlator.axik.components.topBar.TopBar
import com.lorlator.axik.feature.other.viewModel.AboutViewModel
import kotlinx.coroutines.delay

@Composable
fun About(
    navController: NavController,
    modifier: Modifier = Modifier,
    model: AboutViewModel = viewModel()
) {
    // Defer loading so the screen transition can finish first
    LaunchedEffect(Unit) {
        delay(300)
        // LaunchedEffect keyed on Unit runs once each time the screen enters composition, so
        // recompositions do not set the flag again.
        model.lazyLoadDataFlag.value = true
    }

    Scaffold(
        topBar = { TopBar(navController, R.string.about) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        val scrollState = rememberScrollState()

        if (model.isLoaded.value) {
            Column(
                modifier = Modifier.padding(innerPadding).verticalScroll(scrollState)
            ) {
                Box(
                    modifier = Modifier.padding(horizontal = 14.dp)
                ) {
                    // This assumes that detail and its content are non-null whenever isLoaded is
                    // true; otherwise the !! throws.
                    HtmlTextView(model.detail.value?.content!!)
                }

                // Leaves a 12dp gap below the content at the end of the scroll.
                Spacer(modifier = Modifier.height(12.dp))
            }
        } else {
            PageLoading(innerPadding)
        }
    }
}
