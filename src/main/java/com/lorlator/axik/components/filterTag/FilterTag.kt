/*
 * Renders a horizontally scrolling row of category labels from tags, highlighting the one whose id
 * equals selectedValue with a darker background, semibold weight and full-opacity text. Each label
 * comes from localName, which is chosen by the current language. Taps report the item's list index
 * through onTagClick. Selection is derived only from selectedValue, so the highlight moves only
 * when the caller passes a new value back and the row recomposes.
 */
package com.lorlator.axik.components.filterTag

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorlator.axik.core.utils.LanguageManager

/**
 * Returns nameUg when LanguageManager.isUg() is true, otherwise name; the check runs on every
 * read, so nothing is cached.
 */
val CateItem.localName: String
    get() = if (LanguageManager.isUg()) nameUg else name

@Composable
fun FilterTag(
    modifier: Modifier = Modifier,
    selectedValue: Int? = null,
    tags: List<CateItem>,
    onTagClick: (Int) -> Unit
) {
    Row(
        modifier = modifier.height(30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Items have no key and are tracked by position, so reordering tags hands remembered
            // state, such as the interaction source, to whichever item lands at that index.
            items(tags.size) { index ->

                val boxModifier = Modifier
                    .clip(MaterialTheme.shapes.small)
                    .background(
                        color = if (tags[index].id == selectedValue) {
                            MaterialTheme.colorScheme.surfaceContainerHighest
                        } else MaterialTheme.colorScheme.surface
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)

                Column(
                    modifier = boxModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    val name = tags[index].localName

                    // Kotlin == on Int? treats two nulls as equal, so with the default null
                    // selectedValue every item whose id is null shows as selected.
                    val isSelected = tags[index].id == selectedValue

                    val fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal

                    val color = if (isSelected) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        // Unselected labels use the same onSurface color at 70% opacity rather
                        // than a separate theme color.
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
                    }

                    // Remembered per item so the clickable keeps one source across recompositions;
                    // with indication null, taps draw no ripple.
                    val interactionSource = remember { MutableInteractionSource() }

                    Text(
                        name,
                        modifier = Modifier.clickable(
                            interactionSource = interactionSource,
                            indication = null,
                        ) {
                            // Passes the position in tags, not the item's id; a caller that needs
                            // the id reads tags[index].id before setting selectedValue.
                            onTagClick(index)
                        },
                        color = color,
                        fontWeight = fontWeight,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                }
            }
        }
    }
}
