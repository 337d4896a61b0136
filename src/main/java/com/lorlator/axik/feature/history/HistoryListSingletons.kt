/*
 * Composable lambdas for the history list's title, back icon and grid footer rows are held as
 * top-level values, so callers can pass the same lambda instances rather than building new ones on
 * each recomposition.
 */
package com.lorlator.axik.feature.history

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator

/**
 * The title is capped at one line and ends with an ellipsis when the string is too long for the
 * bar.
 */
internal val listTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.guankanlishi),
        fontSize = 18.sp,
        style = MaterialTheme.typography.titleMedium,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis
    )
}

internal val listBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back)
    )
}

/**
 * The LazyGridItemScope receiver means this can only run as grid item content; it differs from
 * listNoMoreItem only in the state string passed to LoadingIndicator.
 */
internal val listLoadingItem: @Composable LazyGridItemScope.() -> Unit = {
    LoadingIndicator(
        state = "loading"
    )
}

internal val listNoMoreItem: @Composable LazyGridItemScope.() -> Unit = {
    LoadingIndicator(
        state = "noMore"
    )
}
