/*
 * Color set for one podium place: badge gradient, badge text, block.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.ui.graphics.Color

internal data class PodiumStyle(
    val badge: List<Color>,
    val badgeText: Color,
    val block: Color
)
