package com.lorlator.axik.components.weUI.toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import kotlinx.coroutines.delay

enum class ToastIcon {
    SUCCESS,
    FAIL,
    LOADING,
    NONE
}

interface ToastState {
    val visible: Boolean

    /** Shows [message] for about 1.5 seconds; a new call replaces the toast on screen. */
    fun show(message: String, icon: ToastIcon = ToastIcon.NONE)

    fun hide()
}

private class ToastStateImpl : ToastState {
    var message by mutableStateOf("")
    var icon by mutableStateOf(ToastIcon.NONE)
    var serial by mutableIntStateOf(0)
    override var visible by mutableStateOf(false)

    override fun show(message: String, icon: ToastIcon) {
        this.message = message
        this.icon = icon
        serial++
        visible = true
    }

    override fun hide() {
        visible = false
    }
}

/** Remembers a toast state and draws its toast, centred on the screen, while it is visible. */
@Composable
fun rememberToastState(): ToastState {
    val state = remember { ToastStateImpl() }
    LaunchedEffect(state.serial) {
        if (state.visible) {
            delay(1500)
            state.hide()
        }
    }
    if (state.visible) {
        Popup(alignment = Alignment.Center) {
            Column(
                modifier = Modifier
                    .widthIn(min = 120.dp, max = 240.dp)
                    .background(Color.Black.copy(alpha = 0.75f), RoundedCornerShape(8.dp))
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                when (state.icon) {
                    ToastIcon.SUCCESS -> Icon(Icons.Filled.Done, null, Modifier.size(36.dp), Color.White)
                    ToastIcon.FAIL -> Icon(Icons.Filled.Close, null, Modifier.size(36.dp), Color.White)
                    ToastIcon.LOADING -> CircularProgressIndicator(Modifier.size(32.dp), Color.White)
                    ToastIcon.NONE -> {}
                }
                Text(
                    text = state.message,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
    return state
}
