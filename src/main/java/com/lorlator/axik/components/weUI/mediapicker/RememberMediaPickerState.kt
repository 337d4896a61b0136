/*
 * Builds a MediaPickerStateImpl once and starts its first refresh in the composable's coroutine
 * scope. Loading therefore begins right away and is cancelled when the composable leaves
 * composition.
 */
package com.lorlator.axik.components.weUI.mediapicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.lorlator.axik.components.weUI.data.model.VisualMediaType
import kotlinx.coroutines.launch

@Composable
fun rememberMediaPickerState(type: VisualMediaType, count: Int): MediaPickerState {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Because remember has no keys, later changes to type or count do not rebuild the state or
    // trigger another refresh.
    return remember {
        MediaPickerStateImpl(context = context, type = type, count = count).apply {
            scope.launch {
                refresh(type)
            }
        }
    }
}
