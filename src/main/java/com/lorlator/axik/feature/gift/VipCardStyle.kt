/*
 * Colors for a VIP card: fill gradient, stroke gradient, text.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.ui.graphics.Color

internal data class VipCardStyle(
    val fill: List<Color>,
    val stroke: List<Color>,
    val textColor: Color
)
