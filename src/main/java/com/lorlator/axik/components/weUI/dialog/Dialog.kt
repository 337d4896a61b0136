/*
 * Gives screens a one-button alert through a state object. show() fills the mutable state, and
 * rememberDialogState draws the AlertDialog while it is visible.
 */
package com.lorlator.axik.components.weUI.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

interface DialogState {
    /** Shows a dialog with [title], optional [text] and one button that closes it. */
    fun show(title: String, text: String? = null)

    fun hide()
}

/**
 * The fields are Compose state, so show() and hide() recompose the composable that called
 * rememberDialogState.
 */
private class DialogStateImpl : DialogState {
    var title by mutableStateOf("")
    var text by mutableStateOf<String?>(null)
    var visible by mutableStateOf(false)

    /**
     * Calling show() while the dialog is open replaces its title and text in place.
     */
    override fun show(title: String, text: String?) {
        this.title = title
        this.text = text
        visible = true
    }

    override fun hide() {
        visible = false
    }
}

/** Remembers a dialog state and draws its dialog while it is shown. */
@Composable
fun rememberDialogState(): DialogState {
    val state = remember { DialogStateImpl() }
    if (state.visible) {
        // A tap outside and the button both just hide the dialog; no result goes back to the
        // caller.
        AlertDialog(
            onDismissRequest = { state.hide() },
            confirmButton = { TextButton(onClick = { state.hide() }) { Text("确定") } },
            title = { Text(state.title) },
            text = state.text?.let { { Text(it) } }
        )
    }
    return state
}
