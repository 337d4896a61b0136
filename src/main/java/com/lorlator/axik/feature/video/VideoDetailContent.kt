package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.viewModel.CommentViewModel
import com.lorlator.axik.feature.video.viewModel.DetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 详情页底部栏 + 评论输入/评论弹出层
class VideoDetailContent(
    private val detail: VideoDetail?,
    private val animateTrigger: MutableState<Boolean>,
    private val appViewModel: AppViewModel,
    private val keyboardPadding: PaddingValues,
    private val isFullscreen: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val viewModel: DetailViewModel
) {
@Composable
operator fun invoke() {
    // 评论相关弹出层显隐状态：输入框 / 评论列表，以及评论列表刷新开关
    val showInput = remember { mutableStateOf(false) }
    // Remembered before the null return below, so these flags are kept across compositions where
    // detail is null.
    val showComment = remember { mutableStateOf(false) }
    // Only the flip matters: each successful submit inverts it, so CommentPopup receives a changed
    // value every time.
    val refreshComments = remember { mutableStateOf(false) }
    detail ?: return
    // 全屏时隐藏详情底部栏
    if (!isFullscreen.value) {
        // 底部栏：收藏数、评论数及操作入口
        DetailBottomBar(
            favoriteCount = detail.favoriteCount.toString(),
            isFavorite = detail.isFavorite == 1,
            animateTrigger = animateTrigger,
            commentCount = detail.commentCount,
            onCommentInputClick = { showInput.value = true },
            onCommentIconClick = { showComment.value = true },
            onFavoriteClick = { scope.launch { viewModel.toggleFavorite() } },
            onShareClick = { scope.launch { viewModel.shareVideo() } },
            isPlayerShow = appViewModel.isPlayerShow().value
        )
    }
    // 评论输入 / 弹出层：跟随当前视频的 commentViewModel，视频切换后自动重新构造
    val commentViewModel = remember(detail.id) {
        // Keyed on detail.id: a new instance per video, the same one across recompositions, and
        // both popups share it.
        CommentViewModel(detail.id)
    }
    // Both popups stay composed in fullscreen; only the bottom bar is hidden.
    CommentInputPopup(
        viewModel = commentViewModel,
        keyboardPadding = keyboardPadding,
        openInputPopup = showInput.value,
        onClose = { showInput.value = false },
        onSubmitSuccess = {
            refreshComments.value = !refreshComments.value
            detail.commentCount = detail.commentCount + 1
        }
    )
    // Opening input from here leaves showComment set, so both popups can be open at once.
    CommentPopup(
        viewModel = commentViewModel,
        openCommentPopup = showComment.value,
        refreshComments = refreshComments.value,
        onClose = { showComment.value = false },
        onClickToInputPopup = { showInput.value = true }
    )
}
}
