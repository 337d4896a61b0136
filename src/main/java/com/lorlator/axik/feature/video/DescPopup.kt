/*
 * Shows a block of description text inside a WePopup whose visibility follows show, with closing
 * routed to onDismissRequest.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorlator.axik.components.weUI.popup.WePopup

@Composable
fun DescPopup(text: String, show: Boolean = false, onDismissRequest: () -> Unit = {}) {
    val configuration = LocalConfiguration.current
    // The list height is 60 percent of the screen height, so an 800 dp tall screen gives 480 dp,
    // and longer text scrolls inside it.
    val popupHeight = configuration.screenHeightDp.dp * 0.6f
    WePopup(show = show, onClose = { onDismissRequest() }) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .height(popupHeight)
                .padding(horizontal = 12.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // The whole text is a single lazy item, so it scrolls as one block and is justified
            // with a 24 sp line height.
            item {
                Text(
                    text = text,
                    textAlign = TextAlign.Justify,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = MaterialTheme.colorScheme.onBackground, lineHeight = 24.sp
                    )
                )
            }
        }
    }
}
