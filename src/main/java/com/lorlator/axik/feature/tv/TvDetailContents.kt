/*
 * Keeps composable lambdas for a TV detail screen as fields of one object, so each is built once
 * and passed to slot parameters: a back arrow, a pager page image and a row text.
 */
package com.lorlator.axik.feature.tv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import coil3.compose.AsyncImage
import com.lorlator.axik.R

internal object TvDetailContents {
    @JvmField
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back)
        )
    }

    /**
     * The page index is ignored and the String item goes to Coil as the model; aspectRatio(2f)
     * after fillMaxSize makes the height half the width, with the container colour showing behind.
     */
    @JvmField
    val bannerImage: @Composable PagerScope.(Int, String) -> Unit = { _, item ->
        AsyncImage(
            model = item,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.secondaryContainer)
                .aspectRatio(2f),
            contentScale = ContentScale.Crop
        )
    }

    /**
     * The RowScope receiver lets this lambda fill a Row content slot.
     */
    @JvmField
    val moreText: @Composable() (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.chakangengduo),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
