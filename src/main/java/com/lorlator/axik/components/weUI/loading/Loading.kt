/*
 * Provides the spinning loading icon and the list footer built on it. WeLoading rotates a drawable
 * with an endless transition. WeLoadMore chooses what the footer shows from LoadMoreType, reusing
 * WeLoading for the loading row and WeDivider for the end-of-list lines.
 */
package com.lorlator.axik.components.weUI.loading

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.divider.WeDivider

/** A spinning loading icon. */
@Composable
fun WeLoading(size: Dp = 16.dp, color: Color = Color.Unspecified, isRotating: Boolean = true) {
    // One turn per 1000ms, linear and restarting at 0, so the icon spins at a steady speed. With
    // isRotating false both ends are 0, so the angle stays still.
    val angle by rememberInfiniteTransition(label = "WeLoading").animateFloat(
        initialValue = 0f,
        targetValue = if (isRotating) 360f else 0f,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), RepeatMode.Restart),
        label = "angle"
    )
    // The default Color.Unspecified tint draws the drawable in its own colours.
    Icon(
        painter = painterResource(R.drawable.ic_loading),
        contentDescription = null,
        modifier = Modifier.size(size).rotate(angle),
        tint = color
    )
}

/**
 * NONE draws nothing, and NO_MORE_DATA shows the end-of-list text between two lines.
 */
enum class LoadMoreType {
    LOADING,
    EMPTY_DATA,
    NO_MORE_DATA,
    NONE
}

/** A list footer: loading, "no data", "no more" between two lines, or nothing. */
@Composable
fun WeLoadMore(modifier: Modifier = Modifier, type: LoadMoreType = LoadMoreType.LOADING) {
    // Returns early so that NONE takes no space, not even the 16dp padding.
    if (type == LoadMoreType.NONE) return
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val style = MaterialTheme.typography.bodyMedium
        // Every branch uses the same colour, 60% of the surface text colour.
        val color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        // NONE has already returned, so the else branch covers only NO_MORE_DATA.
        when (type) {
            LoadMoreType.LOADING -> {
                WeLoading()
                Spacer(Modifier.width(8.dp))
                Text(stringResource(R.string.loading), color = color, style = style)
            }

            LoadMoreType.EMPTY_DATA -> Text(stringResource(R.string.empty), color = color, style = style)

            else -> {
                // Both dividers have weight 1f, so they split the space beside the text equally.
                // The 40dp padding keeps each line away from the outer edge.
                WeDivider(Modifier.weight(1f).padding(start = 40.dp))
                Text(
                    stringResource(R.string.no_more),
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = color,
                    style = style
                )
                WeDivider(Modifier.weight(1f).padding(end = 40.dp))
            }
        }
    }
}
