/*
 * Lays out category entries as a five-column grid of tappable cells, each showing an icon and a
 * label, and navigating to a video list when tapped. ChannelGridMenu splits the list into rows and
 * hands each entry to GridItem. GridItem prefers a bundled drawable found by rememberIconPainter
 * and only loads the remote image URL when no drawable matches. Drawable lookups are shared across
 * all cells through a file-level name-to-ID map.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.lorlator.axik.components.filterTag.CateItem
import com.lorlator.axik.components.filterTag.localName

@Composable
fun ChannelGridMenu(
    navController: NavController,
    menus: SnapshotStateList<CateItem>,
    channelId: Int?
) {
    // With zero or one entry nothing is drawn, because the first entry is always left out of the
    // grid.
    if (menus.size <= 1) return
    // subList is a view over the state list rather than a copy, so it reflects the list as it
    // stands during this composition.
    val filteredCategories = menus.subList(1, menus.size)

    // For example, 12 remaining entries give rows of 5, 5 and 2.
    val rows = filteredCategories.chunked(5)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        for (row in rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                for (item in row) {
                    GridItem(
                        modifier = Modifier.weight(1f),
                        icon = item.icon,
                        image = item.image,
                        label = item.localName
                    ){
                        // The route is built from the screen's channelId and the tapped entry's
                        // id.
                        navController.navigate("VideoList/${channelId}/${item.id}")
                    }
                }

                // Pads a short last row with weighted spacers so its cells keep the same width as
                // full rows. A row of 2 gets 3 spacers.
                repeat(5 - row.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

// Cache icon resource IDs to avoid repeated lookups
private val iconNameCache = HashMap<String, Int>()

@Composable
fun GridItem(
    modifier: Modifier,
    icon: String,
    image: String, // image URL
    label: String,
    onClick: () -> Unit
) {

    // Remembered so the same interaction source survives recomposition. Passing a null indication
    // means taps show no ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = modifier
            .padding(bottom = 10.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image box takes 80% of the available size and is kept square.
        Column(modifier = Modifier.fillMaxSize(0.8f).aspectRatio(1f)) {
            // Try local drawable first (cached), then fall back to the remote image.
            val painter = rememberIconPainter(icon)
            // When neither a drawable nor a non-empty URL is available, the box stays empty but
            // still holds its space.
            if (painter != null) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            } else if (image.isNotEmpty()) {
                AsyncImage(
                    model = image,
                    contentDescription = label,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        Spacer(modifier = Modifier.size(6.dp))
        Text(text = label, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * Resolves a local drawable painter by name, or null if it doesn't exist.
 * Resource IDs found with getIdentifier() are cached, including the "not found"
 * case, so repeated lookups of the same name are skipped.
 */
@Composable
private fun rememberIconPainter(icon: String): Painter? {
    // A blank name skips the lookup and the cache entirely.
    if (icon.isBlank()) return null
    val context = LocalContext.current
    val resId = remember(icon) {
        // A miss is stored as 0. Because 0 is non-null, later lookups for that name reuse it
        // instead of calling getIdentifier again.
        iconNameCache[icon] ?: context.resources
            .getIdentifier(icon, "drawable", context.packageName)
            .also { iconNameCache[icon] = it }
    }
    // An ID of 0 means no drawable has that name, so the caller falls back to the remote image.
    return if (resId != 0) painterResource(id = resId) else null
}
