/*
 * Shows a full-screen picker for the device's images and videos, driven by a MediaPickerState from
 * rememberMediaPickerState. The top row cancels, switches the media type when the state allows it,
 * and submits the current selection. The four-column grid below adds items to that selection and
 * removes them. A type switch reloads the list through the state's suspend refresh, launched in
 * this composable's scope.
 */
package com.lorlator.axik.components.weUI.mediapicker

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.data.model.MediaItem
import com.lorlator.axik.components.weUI.data.model.VisualMediaType
import kotlinx.coroutines.launch

/** A grid of the device's media; tap to select up to [count], then confirm with the top button. */
@Composable
fun WeMediaPicker(
    type: VisualMediaType,
    count: Int,
    onDismissRequest: () -> Unit,
    onSelected: (Array<MediaItem>) -> Unit
) {
    val state = rememberMediaPickerState(type, count)
    val scope = rememberCoroutineScope()
    // System back dismisses the picker, just like the cancel button.
    BackHandler(onBack = onDismissRequest)
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onDismissRequest) { Text(stringResource(R.string.cancel)) }
            Box(Modifier.weight(1f))
            if (state.isTypeEnabled) {
                // One button per type. The button for the current type is disabled, and tapping
                // another reloads the list with that type.
                VisualMediaType.entries.forEach { item ->
                    TextButton(onClick = { scope.launch { state.refresh(item) } }, enabled = item != state.type) {
                        Text(item.name)
                    }
                }
            }
            // Disabled while nothing is picked. With 2 of 9 picked, the label ends in 2/9.
            TextButton(
                onClick = { onSelected(state.selectedMediaList.toTypedArray()) },
                enabled = state.selectedMediaList.isNotEmpty()
            ) {
                Text("${stringResource(R.string.submit)} ${state.selectedMediaList.size}/${state.count}")
            }
        }
        // weight(1f) gives the grid the height left under the top row, so the grid scrolls on its
        // own.
        LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.weight(1f)) {
            // Items are keyed by their uri string, so each uri must appear only once in mediaList.
            items(state.mediaList, key = { it.uri.toString() }) { media ->
                val index = state.selectedMediaList.indexOf(media)
                // indexOf matches by data class equality on uri, mime type and duration. A
                // selected cell gets a 3dp primary border, and a tap removes it at that index. Any
                // other tap asks the state to add the item.
                AsyncImage(
                    model = media.uri,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .aspectRatio(1f)
                        .padding(1.dp)
                        .then(if (index >= 0) Modifier.border(3.dp, MaterialTheme.colorScheme.primary) else Modifier)
                        .clickable { if (index >= 0) state.removeAt(index) else state.add(media) }
                )
            }
        }
    }
}
