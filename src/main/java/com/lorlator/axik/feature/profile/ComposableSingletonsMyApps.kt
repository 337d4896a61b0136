/*
 * Holds four composable lambdas in a singleton object, created once and reused. Two fill plain
 * slots with a title and a back icon. Two take a LazyItemScope receiver, so they only fit lazy
 * list item content. They show LoadingIndicator with different stage strings.
 */
package com.lorlator.axik.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator

object ComposableSingletonsMyApps {
    /**
     * Text from mine_suggestion is kept to one line; longer text ends in an ellipsis instead of
     * wrapping.
     */
    internal val title: @Composable () -> Unit = {
        Text(text = stringResource(R.string.mine_suggestion), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }

    /**
     * Mirrored back arrow whose description is the literal passed here, not a string resource.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Localized description")
    }

    /**
     * Runs inside a lazy list item and shows LoadingIndicator with stage loading.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "loading")
    }

    /**
     * Same indicator with stage noMore.
     */
    internal val noMoreItem: @Composable LazyItemScope.() -> Unit = {
        LoadingIndicator(state = "noMore")
    }
}
