/*
 * Gradient colors and text color used to style a rank entry.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.ui.graphics.Color

internal data class RankStyle(
    val colors: List<Color>,
    val textColor: Color
)
