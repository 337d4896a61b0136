/*
 * Provides the app's borderless text inputs: WeInput for one line and WeTextarea for several, both
 * drawn by the private WeTextField over BasicTextField. The field holds no text itself. The caller
 * owns the value and gets every edit through onValueChange, and a null value shows as empty.
 * WeTextField decides the placeholder, password masking, the disabled state and the cursor colour.
 */
package com.lorlator.axik.components.input

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * A borderless single-line text field with a placeholder. A Password keyboard type hides the
 * text; [disabled] makes it read-only.
 */
@Composable
fun WeInput(
    value: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    disabled: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // singleLine is passed as true by position, between disabled and keyboardOptions.
    WeTextField(value, onValueChange, modifier, placeholder, disabled, true, keyboardOptions, keyboardActions)
}

/** A borderless multi-line text field with a placeholder, at least 100dp tall. */
@Composable
fun WeTextarea(
    value: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String? = null
) {
    // Keeps the default keyboard and enabled state. The 100dp minimum goes on the caller's
    // modifier before WeTextField adds its own width and padding.
    WeTextField(value, onValueChange, modifier.heightIn(min = 100.dp), placeholder, singleLine = false)
}

@Composable
private fun WeTextField(
    value: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier,
    placeholder: String?,
    disabled: Boolean = false,
    singleLine: Boolean,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Null is treated as empty, which also lets the placeholder show.
    val text = value ?: ""
    val colors = MaterialTheme.colorScheme
    BasicTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth().padding(vertical = 12.dp),
        enabled = !disabled,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = colors.onSurface),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        visualTransformation = if (keyboardOptions.keyboardType == KeyboardType.Password) {
            // Masking depends only on the keyboard type. A caller who wants hidden text passes
            // KeyboardType.Password, and every character is masked.
            PasswordVisualTransformation()
        } else {
            VisualTransformation.None
        },
        cursorBrush = SolidColor(colors.primary),
        decorationBox = { inner ->
            Box {
                // The placeholder sits in the same Box beneath the input and disappears with the
                // first typed character.
                if (text.isEmpty() && placeholder != null) {
                    Text(
                        placeholder,
                        color = colors.onSurface.copy(alpha = 0.4f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                inner()
            }
        }
    )
}
