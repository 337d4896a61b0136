package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

import coil3.compose.AsyncImage

/**
 * The page parameter is not read, so every page renders from item alone.
 */
@Composable
private fun PagerScope.DetailImagePage(page: Int, item: String) {
    // The background shows until the image draws or when loading fails. A null description makes
    // accessibility services skip the image. An aspect ratio of 2 means width is twice the height,
    // for example 360dp wide gives 180dp tall where the constraints allow it. Crop fills the
    // bounds and cuts off the overflow.
    AsyncImage(model = item, contentDescription = null, modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.secondaryContainer).aspectRatio(2f), contentScale = ContentScale.Crop)
}
