/*
 * Builds the short-video detail screen: a full-screen vertical pager with one page per entry in
 * `model.vids`, a back button, and a floating column of like, comment and episode-picker controls.
 * The screen reads `model.detail` and the user info from `authViewModel` and uses them to decide
 * whether the content is VIP-blocked. When it is not blocked, each page change asks the view model
 * for video URLs at the current page and moves the picker to the matching 25-item group. Dialogs,
 * popups and the like animation are driven by remembered boolean states that child composables
 * flip through callbacks. All screens share the pager state and a single remembered coroutine
 * scope, so picking an episode in the popup scrolls the same pager.
 */
package com.lorlator.axik.feature.video

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.video.viewModel.CommentViewModel
import com.lorlator.axik.feature.video.viewModel.ShortDetailViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.draw.clip
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid

/**
 * Entry composable for the screen; `authViewModel` is passed in, while `model` defaults to the
 * `viewModel()` instance for the current owner.
 */
@Composable
fun ShortVideoDetail(
    navController: NavController,
    authViewModel: AuthViewModel,
    model: ShortDetailViewModel = viewModel()
) {
    val detail = model.detail.value
    val videoList = model.videoList

    val userInfo by authViewModel.userInfo.collectAsState()

    // Blocked only when the detail is marked VIP and the user is not. For example, detail isVip 1
    // with no user gives true, detail isVip 1 with user isVip 1 gives false, and a null detail
    // always gives false.
    val isVipBlocked =
        detail?.isVip == 1 &&
                (userInfo == null || userInfo?.isVip != 1)

    val showVipAlert = remember { mutableStateOf(false) }

    /* ================= 播放状态 ================= */
    val progressMap = remember { mutableMapOf<String, Long>() }

    /* ================= 选集弹窗状态 ================= */
    val isXuanjiShow = remember { mutableStateOf(false) }

    /* ================= Pager ================= */
    val pagerState = rememberPagerState(initialPage = 0) {
        // The page count never drops below 1, so an empty `vids` list (size 0) still gives the
        // pager one page instead of zero.
        model.vids.size.coerceAtLeast(1)
    }
    // Shared by the page-load effect, the child pages, the like control's parent and the episode
    // popup, so work started here outlives any single LaunchedEffect restart.
    val scope = rememberCoroutineScope()

    /* ================= 点赞动画 ================= */
    val animateTrigger = remember { mutableStateOf(false) }

    /* ================= 评论弹窗 ================= */
    val isInputShow = remember { mutableStateOf(false) }
    // Controls whether the comment list popup is visible, separate from the input popup above it.
    val isCommentShow = remember { mutableStateOf(false) }
    // Flipped on each successful comment submit rather than set to true, so every submit changes
    // the value the comment popup receives.
    val refreshComments = remember { mutableStateOf(false) }
    // Current IME inset as padding, passed to the comment input popup so it can sit above the
    // keyboard.
    val keyBoardBottom: PaddingValues = WindowInsets.ime.asPaddingValues()

    // Splits episode ids into groups of 25; for example, 60 ids give groups of 25, 25 and 10,
    // which become the picker's tabs.
    val groupedVids = model.vids.chunked(25)
    // Selected tab in the episode picker; the page effect below and the tab content both write it.
    val currentGroupIndex = remember { mutableIntStateOf(0) }

    // Shown only by the delayed empty-content check below, never directly by user action.
    val showEmptyAlert = remember { mutableStateOf(false) }
    /* ================= 页面进入逻辑 ================= */
    LaunchedEffect(Unit) {
        // Runs once per entry into composition; `lazyLoadDataFlag` is raised 300 ms after the
        // screen first appears.
        delay(300)
        model.lazyLoadDataFlag.value = true
    }

    // Re-runs whenever the visible page or the VIP state changes, and does nothing while blocked
    // or while `videoList` is empty.
    LaunchedEffect(pagerState.currentPage, isVipBlocked) {
        if (!isVipBlocked && videoList.isNotEmpty()) {
            // Keeps the picker tab in step with swiping; for example, page 57 gives 57 / 25 = 2,
            // the third group.
            currentGroupIndex.intValue = pagerState.currentPage / 25
            // Launched in the remembered scope, so a URL load already started keeps running when
            // the page changes again and this effect restarts.
            scope.launch {
                loadShortVideoUrls(model, pagerState)
            }
        }
    }

    // Opens the VIP dialog when blocking becomes true; after the user dismisses it, it reappears
    // only if `isVipBlocked` changes again.
    LaunchedEffect(isVipBlocked) {
        if (isVipBlocked) {
            showVipAlert.value = true
        }
    }

    // Keyed on the detail and the number of ids; if either changes during the 500 ms delay, the
    // effect restarts and checks the condition again.
    LaunchedEffect(detail, model.vids.size) {
        if (
            detail != null &&
            model.vids.isEmpty() &&
            !isVipBlocked
        ) {
            // The wait means a list that fills in shortly after the detail arrives cancels this
            // run, so the empty dialog does not flash.
            delay(500)
            showEmptyAlert.value = true
        }
    }


    /* ================= VIP 拦截 Dialog ================= */
    if (showVipAlert.value) {
        // Confirming closes the dialog and navigates to the "Vip" route; dismissing or cancelling
        // only closes it and leaves the user on this screen.
        AlertDialog(
            onDismissRequest = { showVipAlert.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showVipAlert.value = false
                        navController.navigate("Vip")
                    }
                ) {
                    ShortDetailLijikaitongText()
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showVipAlert.value = false }
                ) {
                    ShortDetailCancelText()
                }
            },
            title = {
                ShortDetailVipTitleText()
            },
            text = {
                ShortDetailVipOnlyText()
            }
        )
    }


    /* ================= 无数据 Dialog ================= */
    if (showEmptyAlert.value) {
        // Every way out of this dialog, whether dismiss or confirm, also pops the back stack, so
        // closing it leaves the screen.
        AlertDialog(
            onDismissRequest = {
                showEmptyAlert.value = false
                navController.popBackStack()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showEmptyAlert.value = false
                        navController.popBackStack()
                    }
                ) {
                    ShortDetailBackButtonText()
                }
            },
            text = {
                ShortDetailContentMissingText()
            }
        )
    }

    /* ================= UI ================= */
    Scaffold(
        topBar = {
            // 返回按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Status-bar padding is applied on the button itself, so the button clears the
                // status bar while the row spans the full width.
                IconButton(
                    onClick = {
                        navController.popBackStack()
                    },
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 6.dp)
                        .size(40.dp)
                ) {
                    ShortDetailBackIcon()
                }
            }
        },
        containerColor = Color.Black
    ) { innerPadding ->

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomEnd
        ) {

            /* ===== 视频 Pager ===== */
            VerticalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                beyondViewportPageCount = 2
            ) { index ->

                ShortVideoPage(
                    page = index,
                    isVipBlocked = isVipBlocked,
                    videoList = videoList,
                    pagerState = pagerState,
                    progressMap = progressMap,
                    navController = navController,
                    coroutineScope = scope
                )
            }

            // 右侧悬浮控制
            val commentCount = detail?.commentCount ?: 0

            // Nullable here; RightControls receives it through `toString()`, so a missing count
            // arrives as the text "null".
            val favoriteCount = detail?.favoriteCount

            // True only when the detail exists and `isFavorite` equals 1; a null detail shows the
            // control as not liked.
            val isLiked = detail?.isFavorite == 1

            // Drawn after the pager inside the BottomEnd-aligned Box, so the controls sit on top
            // of the videos in the bottom-end corner.
            RightControls(
                commentCount = commentCount,
                likeNum = favoriteCount.toString(),
                isLiked = isLiked,
                viewModel = model,
                onXuanji = { isXuanjiShow.value = true },
                onComment = { isCommentShow.value = true },
                animateTrigger = animateTrigger
            )

            /* ===== 评论弹窗 ===== */
            if (detail != null) {
                // A new comment view model is built whenever `detail.id` changes, so comments from
                // one detail do not carry over to another.
                val commentViewModel = remember(detail.id) { CommentViewModel(detail.id) }

                // Opening the input popup is delegated through `onShowInput`, so the list popup
                // itself never holds input state.
                CommentPopup(
                    viewModel = commentViewModel,
                    isVisible = isCommentShow.value,
                    refreshTrigger = refreshComments.value,
                    onDismiss = { isCommentShow.value = false },
                    onShowInput = { isInputShow.value = true }
                )

                // On success, the refresh flag is toggled for the list popup and the detail's
                // comment count is incremented in place.
                CommentInputPopup(
                    viewModel = commentViewModel,
                    keyboardPadding = keyBoardBottom,
                    isShow = isInputShow.value,
                    onClose = { isInputShow.value = false },
                    onSubmitSuccess = {
                        refreshComments.value = !refreshComments.value
                        detail.commentCount++
                    }
                )
            }


            /* ===== 选集弹窗（独立） ===== */
            WePopup(
                show = isXuanjiShow.value,
                onClose = { isXuanjiShow.value = false }
            ) {
                // Receives the shared pager state and scope so that a tap on a grid cell moves the
                // main pager and closes this popup.
                ShortVideoPopupContent(
                    groupedVids = groupedVids,
                    currentGroupIndex = currentGroupIndex,
                    model = model,
                    pagerState = pagerState,
                    scope = scope,
                    isXuanjiShow = isXuanjiShow
                )
            }
        }
    }
}

/**
 * 竖屏 VIP 非会员遮罩
 */
@Composable
fun ShortVideoVipBlock(
    onOpenVip: () -> Unit
) {
    // Full-screen overlay with a 60% opaque black scrim that centers the VIP message above a
    // button calling `onOpenVip`.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Color.Black.copy(alpha = 0.6f)
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Horizontal padding keeps long translated text from touching the screen edges on
            // narrow devices.
            Text(
                text = stringResource(R.string.vip_only),
                modifier = Modifier.padding(horizontal = 24.dp),
                color = Color.White,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(16.dp))

            // Colors come from the theme's primary pair, so the button follows theme changes.
            Button(
                onClick = onOpenVip,
                shape = RoundedCornerShape(20.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary
                ),
                contentPadding = PaddingValues(horizontal = 24.dp, vertical = 8.dp)
            ) {
                // Called inside Button's content lambda, which supplies the RowScope this helper
                // needs as its receiver.
                ShortDetailBoldLijikaitongText()
            }
        }
    }
}

/**
 * Floating column of three tappable items: like, comment and episode picker. It shows state only
 * from its parameters and sends actions through callbacks or `viewModel`.
 */
@Composable
fun RightControls(
    commentCount: Int,
    likeNum: String,
    isLiked: Boolean = false,
    viewModel: ShortDetailViewModel,
    onXuanji: () -> Unit = {},
    onComment: () -> Unit = {},
    animateTrigger: MutableState<Boolean>
) {

    // Local scope for the like action; its coroutines are tied to this composable's presence in
    // composition.
    val scope = rememberCoroutineScope()

    // Target scale is 1.2 while the trigger is true and 1.0 otherwise; a damping ratio of 0.5
    // makes the spring overshoot and bounce before it settles.
    val animation = animateFloatAsState(
        targetValue = if (animateTrigger.value) 1.2f else 1.0f,
        animationSpec = spring(
            dampingRatio = 0.5f
        )
    )

    // The 80 dp bottom padding lifts the whole column off the bottom edge of the parent Box.
    Column(
        modifier = Modifier.padding(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 80.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // ===== 点赞 =====
        Column(
            modifier = Modifier
                .padding(16.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    // Set before toggleFavorite is launched, so the scale-up starts on this same
                    // click. Any reset of the trigger is left to toggleFavorite.
                    animateTrigger.value = true
                    // Receives `isLiked` as captured at this composition, so the toggle acts on
                    // the state the user saw when tapping.
                    scope.launch {
                        toggleFavorite(isLiked, viewModel, animateTrigger)
                    }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The filled drawable and primary tint both follow `isLiked`, so the icon shape and
            // color always change together.
            val resId = if (isLiked)
                R.drawable.ic_like_filled
            else
                R.drawable.ic_like

            Icon(
                painter = painterResource(id = resId),
                contentDescription = stringResource(R.string.xihuan),
                modifier = Modifier
                    .size(32.dp)
                    .scale(animation.value),
                tint = if (isLiked) MaterialTheme.colorScheme.primary else Color.White
            )
            Spacer(Modifier.height(8.dp))
            // A count of "0", or "null" from a missing count, shows the label string instead; a
            // count of 12 shows "12".
            Text(
                text = if (likeNum == "0" || likeNum == "null")
                    stringResource(R.string.shoucang)
                else
                    likeNum,
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // ===== 评论 =====
        Column(
            modifier = Modifier
                .padding(16.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onComment() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_pinglun),
                contentDescription = stringResource(R.string.pinglun),
                modifier = Modifier.size(32.dp),
                tint = Color.White
            )
            Spacer(Modifier.height(8.dp))
            // With zero comments the label string is shown; any other count is shown as its
            // number.
            Text(
                text = if (commentCount == 0)
                    stringResource(R.string.pinglun)
                else
                    commentCount.toString(),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // ===== 选集 =====
        Column(
            modifier = Modifier
                .padding(16.dp)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) { onXuanji() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Opening the picker goes only through `onXuanji`; this control holds no state of its
            // own.
            Icon(
                painter = painterResource(id = R.drawable.ic_xuanji),
                contentDescription = stringResource(R.string.xuanji),
                modifier = Modifier.size(32.dp),
                tint = Color.White
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.xuanji),
                color = Color.White,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

}

/**
 * 选集面板：标题、25 集一组的分组标签，以及当前分组的剧集格子（点按跳到该集并关闭面板）。
 */
@Composable
fun ShortVideoPopupContent(
    groupedVids: List<List<String>>,
    currentGroupIndex: MutableIntState,
    model: ShortDetailViewModel,
    pagerState: PagerState,
    scope: CoroutineScope,
    isXuanjiShow: MutableState<Boolean>
) {
    // Built once from the shared group index and the total number of ids, then invoked for each
    // tab index in the row below.
    val groupTab = XuanjiPopupItemContent(currentGroupIndex, model.vids.size)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.xuanji),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // One tab per 25-id group; 60 ids give 3 tabs.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(groupedVids.size) { index -> with(groupTab) { invoke(index) } }
        }
        // Five fixed columns in a 390 dp high grid, so a full group of 25 fills five rows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier.height(390.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // `getOrNull` makes the grid empty rather than throwing when the selected index has no
            // group, for example when `vids` is empty.
            items(groupedVids.getOrNull(currentGroupIndex.intValue)?.size ?: 0) { index ->
                ShortVideoGridItem(index, currentGroupIndex, pagerState, scope, isXuanjiShow)
            }
        }
    }
}

/**
 * Uses the pager's current page as the position the view model loads URLs for.
 */
private suspend fun loadShortVideoUrls(
    viewModel: ShortDetailViewModel,
    pagerState: PagerState
) {
    viewModel.getVideoUrlsList(pagerState.currentPage)
}

/**
 * Back arrow, mirrored automatically in right-to-left layouts, drawn in white to show against the
 * black container.
 */
@Composable
private fun ShortDetailBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "返回", tint = Color.White)
}

@Composable
private fun ShortDetailVipTitleText() {
    Text(stringResource(R.string.vip_title))
}

@Composable
private fun ShortDetailVipOnlyText() {
    Text(stringResource(R.string.vip_only))
}

/**
 * The RowScope receiver limits calls to a row content lambda, such as TextButton's content here.
 */
@Composable
private fun RowScope.ShortDetailLijikaitongText() {
    Text(stringResource(R.string.lijikaitong))
}

@Composable
private fun RowScope.ShortDetailCancelText() {
    Text(stringResource(R.string.cancel))
}

@Composable
private fun ShortDetailContentMissingText() {
    Text(stringResource(R.string.shipinneirongbucunzai))
}

/**
 * Label for the empty-content dialog's only button, which also leaves the screen.
 */
@Composable
private fun RowScope.ShortDetailBackButtonText() {
    Text(stringResource(R.string.back))
}

@Composable
private fun RowScope.ShortDetailBoldLijikaitongText() {
    Text(
        text = stringResource(R.string.lijikaitong),
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * One grid cell of the episode picker. Its position in the whole list is derived from the selected
 * group, and the cell is highlighted when it matches the pager's current page.
 */
@Composable
internal fun LazyGridItemScope.ShortVideoGridItem(
    index: Int,
    currentGroupIndex: MutableIntState,
    pagerState: PagerState,
    coroutineScope: CoroutineScope,
    isXuanjiShow: MutableState<Boolean>
) {
    // Index across all groups; each group spans 25 items
    val actualIndex = currentGroupIndex.intValue * 25 + index

    // For example, group 2 with cell index 3 gives page 53 and shows the label "54", since the
    // labels start at 1.
    Box(
        modifier = Modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(
                if (pagerState.currentPage == actualIndex) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.surfaceContainer
            )
            .clickable {
                // `scrollToPage` jumps without animation; the popup is closed only after the jump
                // finishes, in the same coroutine.
                coroutineScope.launch {
                    pagerState.scrollToPage(actualIndex)
                    isXuanjiShow.value = false
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // The cell for the current page shows a playing icon instead of its number.
        if (pagerState.currentPage == actualIndex) {
            Icon(
                painter = painterResource(R.drawable.ic_playing),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onPrimary
            )
        } else {
            Text(
                text = (actualIndex + 1).toString(),
                style = MaterialTheme.typography.bodyLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
