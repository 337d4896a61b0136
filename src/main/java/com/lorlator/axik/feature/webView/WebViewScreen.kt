/*
 * Hosts a WebView inside Compose and keeps two pieces of state beside it: the page title, filled
 * in by the WebChromeClient, and the WebView itself, stored once the factory creates it. The
 * system back gesture and the top bar's arrow both run the same back lambda, which reads that
 * stored WebView.
 */
package com.lorlator.axik.feature.webView

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.lorlator.axik.R

/**
 * Opens [url] (an ad or banner link) in a WebView under a top bar with the page's title. Back goes
 * back within the page's history first, then leaves the screen.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewScreen(navController: NavController, url: String) {
    var title by remember { mutableStateOf("") }
    // This stays null until the AndroidView factory runs, so a back press before then pops the
    // screen.
    var webView by remember { mutableStateOf<WebView?>(null) }
    val back = {
        if (webView?.canGoBack() == true) webView?.goBack() else navController.popBackStack()
    }
    BackHandler { back() }
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = { back() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { innerPadding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // A plain WebViewClient keeps link clicks inside this WebView instead of
                    // handing them to an external browser.
                    webViewClient = WebViewClient()
                    webChromeClient = object : WebChromeClient() {
                        override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                            // Writing the state here recomposes the top bar with the new title; a
                            // null title becomes an empty string.
                            title = pageTitle ?: ""
                        }
                    }
                    // The factory runs once for this AndroidView and there is no update block, so
                    // a later change of url does not reload the page.
                    loadUrl(url)
                    webView = this
                }
            },
            modifier = Modifier.padding(innerPadding).fillMaxSize()
        )
    }
}
