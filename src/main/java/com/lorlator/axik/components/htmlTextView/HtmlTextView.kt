/*
 * Wraps a platform TextView so that HTML from the server renders with clickable links, coloured
 * from the Compose theme.
 */
package com.lorlator.axik.components.htmlTextView

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

/** Renders the HTML the server sends (rich text with links) in the theme's text colour. */
@Composable
fun HtmlTextView(html: String, modifier: Modifier = Modifier) {
    // Read during composition, so a theme change recomposes this and update applies the new
    // colour.
    val textColor = MaterialTheme.colorScheme.onSurface.toArgb()
    // factory runs once per view and sets up link handling. update reruns with a new html or
    // colour and parses the whole string again in compact mode.
    AndroidView(
        factory = { context ->
            TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() }
        },
        modifier = modifier,
        update = { view ->
            view.setTextColor(textColor)
            view.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    )
}
