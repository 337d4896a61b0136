/*
 * Renders a paged comment list and a separate comment-entry form, each inside a WePopup.
 * CommentPopup reads pages from the view model's item flow, draws each loaded entry with
 * CommentItem, and adds one footer row chosen from the Paging refresh and append states. Its
 * bottom bar only reports taps through onShowInput, and the caller decides what that opens.
 * CommentInputPopup keeps the draft text in local state and hands the trimmed text and the success
 * callback to the view model's addComment before clearing the draft and closing.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import coil3.compose.AsyncImage
import com.lorlator.axik.R
import com.lorlator.axik.components.LoadingIndicator
import com.lorlator.axik.components.input.WeTextarea
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.feature.video.viewModel.CommentViewModel

@Composable
fun CommentPopup(
    viewModel: CommentViewModel,
    isVisible: Boolean = false,
    refreshTrigger: Boolean = false,
    onDismiss: () -> Unit = {},
    onShowInput: () -> Unit = {}
) {
    val configuration = LocalConfiguration.current
    // The height is fixed at 60% of the screen height, so a 800dp screen gives a 480dp column even
    // when there are no comments.
    val popupHeight = configuration.screenHeightDp.dp * 0.6f
    WePopup(show = isVisible, onClose = onDismiss) {
        // LazyPagingItems recomposes this block as pages arrive; entries are read by index below
        // rather than as a list.
        val comments = viewModel.items.collectAsLazyPagingItems()
        // Keyed on the flag, which callers flip on each new comment: every change refreshes, and so
        // does each opening, since the list is composed only while the popup shows.
        LaunchedEffect(refreshTrigger) {
            comments.refresh()
        }
        Column(
            modifier = Modifier.height(popupHeight)
        ) {
            // weight(1f) gives the list whatever height is left after the 16dp spacer and the
            // input bar, which keeps the bar pinned to the bottom.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalAlignment = Alignment.Top
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Indexing into comments also tells Paging which position is being viewed,
                    // which is how later pages get requested near the end; null placeholders
                    // render nothing.
                    items(count = comments.itemCount) { index ->
                        comments[index]?.let { item ->
                            CommentItem(
                                item.avatar,
                                item.nickname,
                                item.content,
                                item.createTime
                            )
                        }
                    }
                    // The refresh spinner is added after any items already present, so during a
                    // reload it appears below the old list.
                    if (comments.loadState.refresh is LoadState.Loading) {
                        item { CommentPopupRefreshingItem() }
                    }
                    // LoadState is sealed, so these three branches cover every append state and at
                    // most one footer row is added.
                    when (comments.loadState.append) {
                        is LoadState.Loading -> {
                            item { CommentPopupLoadingItem() }
                        }
                        is LoadState.Error -> {
                            item {
                                // The retry lambda re-attempts the failed load from inside the
                                // error row.
                                LoadingIndicator(state = "error") { comments.retry() }
                            }
                        }
                        is LoadState.NotLoading -> {
                            // The when subject is a property read on another object, so Kotlin
                            // cannot smart-cast it; the explicit cast is needed. When the end has
                            // not been reached, no footer is added.
                            if ((comments.loadState.append as LoadState.NotLoading).endOfPaginationReached) {
                                item { CommentPopupNoMoreItem() }
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // clip comes before clickable so the ripple stays inside the rounded shape, and
            // background comes before padding so the fill covers the padded area.
            Row(
                modifier = Modifier
                    .clip(MaterialTheme.shapes.extraLarge)
                    .clickable(onClick = { onShowInput() })
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // The row's 0.5 alpha multiplies with the icon tint's own 0.5 alpha, so the icon
                // ends up at about 0.25 opacity and the label at 0.5.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(0.5f),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface.copy(.5f)
                    )
                    Text(
                        text = stringResource(R.string.comment),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}

/**
 * Draws one comment as a 40dp circular, cropped avatar beside a weighted text column; the time
 * string is shown exactly as passed, with no formatting here.
 */
@Composable
fun CommentItem(
    avatar: String,
    nickname: String,
    content: String,
    time: String,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top
    ) {
        AsyncImage(
            model = avatar,
            contentDescription = null,
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp)
        ) {
            Text(
                text = nickname,
                color = MaterialTheme.colorScheme.onSurface.copy(.5f),
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = content,
                modifier = Modifier.padding(vertical = 5.dp),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = time,
                color = MaterialTheme.colorScheme.onSurface.copy(.5f),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * These wrappers are extensions on LazyItemScope, so they can only be called inside item blocks;
 * the state string picks the LoadingIndicator variant.
 */
@Composable
private fun LazyItemScope.CommentPopupRefreshingItem() {
    LoadingIndicator(state = "loading")
}

/**
 * Same body as CommentPopupRefreshingItem; both pass the "loading" style.
 */
@Composable
private fun LazyItemScope.CommentPopupLoadingItem() {
    LoadingIndicator(state = "loading")
}

/**
 * Added only after Paging reports endOfPaginationReached on append.
 */
@Composable
private fun LazyItemScope.CommentPopupNoMoreItem() {
    LoadingIndicator(state = "noMore")
}

/**
 * 写评论弹出层：输入框，取消与发送。A non-blank text is posted through the view model;
 * [onSubmitSuccess] runs once the server has taken it, and the popup closes on sending.
 */
@Composable
fun CommentInputPopup(
    viewModel: CommentViewModel,
    keyboardPadding: PaddingValues,
    isShow: Boolean,
    onClose: () -> Unit,
    onSubmitSuccess: () -> Unit
) {
    // The draft lives outside WePopup and is cleared only on send, so closing through cancel keeps
    // the typed text for the next opening.
    var text by remember { mutableStateOf("") }
    WePopup(show = isShow, onClose = onClose) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(keyboardPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            WeTextarea(
                value = text,
                onValueChange = { text = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = stringResource(R.string.comment)
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End)
            ) {
                TextButton(onClick = onClose) { CommentInputCancelText() }
                // addComment receives the trimmed text before the draft is reset, and the popup
                // closes without waiting for any result. Because of the isNotBlank check,
                // whitespace-only input can never be sent, and "  hi " is sent as "hi".
                Button(
                    onClick = {
                        viewModel.addComment(text.trim(), onSubmitSuccess)
                        text = ""
                        onClose()
                    },
                    enabled = text.isNotBlank()
                ) { CommentInputSubmitText() }
            }
        }
    }
}

/**
 * The RowScope receiver limits these label helpers to use inside a Row, as in the button row
 * above.
 */
@Composable
private fun RowScope.CommentInputCancelText() {
    Text(text = stringResource(R.string.cancel))
}

@Composable
private fun RowScope.CommentInputSubmitText() {
    Text(text = stringResource(R.string.fasong))
}
