/*
 * Two reusable profile-menu pieces: a vertical icon-and-label tile for grids, and a full-width
 * list row with a trailing arrow. Both take drawable and string resource ids and resolve them
 * during composition, so they follow the current locale and resources.
 */
package com.lorlator.axik.feature.profile

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * An icon over its label, with an optional count ([num]) under it. With [clickable] false the
 * item shows but does not react to taps.
 */
@Composable
fun MenuItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    @DrawableRes icon: Int,
    @StringRes label: Int,
    iconTint: Color = Color.Unspecified,
    num: String? = null,
    clickable: Boolean = true
) {
    // The caller's modifier comes first so its size or weight bounds the whole tile. clickable
    // comes before padding, so the ripple and touch area include the 8dp above and below.
    // enabled=false keeps onClick from firing without removing it.
    Column(
        modifier = modifier.clickable(enabled = clickable, onClick = onClick).padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the icon as decorative because the label follows. The
        // default Unspecified tint draws the drawable in its own colours instead of the content
        // colour.
        Icon(painterResource(icon), null, Modifier.size(28.dp), tint = iconTint)
        Text(
            stringResource(label),
            modifier = Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodySmall
        )
        // Only null hides the count; an empty string still adds an empty Text line under the
        // label.
        if (num != null) {
            Text(num, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** A full-width row: icon, title and an arrow; tapping it calls [onClick]. */
@Composable
fun CellItem(@DrawableRes icon: Int, @StringRes title: Int, onClick: () -> Unit) {
    // As in MenuItem, clickable precedes padding, so the whole padded row reacts to touch, not
    // just the text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unspecified keeps multi-colour cell icons in their drawn colours.
        Icon(painterResource(icon), null, Modifier.size(22.dp), tint = Color.Unspecified)
        Spacer(Modifier.width(12.dp))
        Text(
            stringResource(title),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
        // The AutoMirrored arrow flips in a right-to-left layout, so it still points toward the
        // row's end.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = MaterialTheme.colorScheme.outline)
    }
}
