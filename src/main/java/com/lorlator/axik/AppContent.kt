package com.lorlator.axik

import androidx.compose.runtime.Composable
import com.lorlator.axik.core.theme.ShihuaTheme

/** The outer theme; AppContent applies the user's dark-mode choice inside it. */
@Composable
fun LorlaTorTheme(content: @Composable () -> Unit) {
    ShihuaTheme(content = content)
}

/**
 * The whole app: shared view models, theme, status bar style, navigation and the global error and
 * success toasts (AppRoot.content).
 */
@Composable
fun AppContent() {
    AppRoot.content()
}
