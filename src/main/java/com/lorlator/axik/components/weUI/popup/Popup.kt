package com.lorlator.axik.components.weUI.popup

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A bottom sheet shown while [show] is true; a swipe down or a tap outside calls [onClose]. */
@Composable
fun WePopup(
    show: Boolean,
    onClose: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    if (show) {
        ModalBottomSheet(onDismissRequest = onClose, modifier = Modifier.navigationBarsPadding(), content = content)
    }
}
