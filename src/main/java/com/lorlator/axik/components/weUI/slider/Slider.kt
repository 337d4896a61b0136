/*
 * Wraps the Material slider so every use shares one range. The caller holds the value and updates
 * it from onValueChange.
 */
package com.lorlator.axik.components.weUI.slider

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A draggable slider over 0..100 (percent). */
@Composable
fun WeSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    modifier: Modifier = Modifier
) {
    // onValueChangeFinished fires once when a drag ends, apart from the onValueChange call for
    // each step.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        valueRange = 0f..100f,
        onValueChangeFinished = onValueChangeFinished
    )
}
