/*
 * Builds the video detail screen from a class whose invoke draws the bottom bar and owns the
 * comment popups, an extension composable that lays out the scrollable body, and the bottom bar
 * with its icon buttons. Screen state lives in MutableState and MutableIntState objects handed in
 * by the caller, so the body, the quick episode selector, the episode popup and the cast picker
 * all read and write the same episode index, preview flag and popup flags. Taps go out as lambdas
 * to DetailViewModel, CastViewModel or the comment view model. Picking a recommended video reloads
 * data through DetailViewModel and then animates the body back to the top.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.viewModel.CommentViewModel
import com.lorlator.axik.feature.video.viewModel.DetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.adSwiper.AdSwiper
import com.lorlator.axik.components.cast.CastDevicePopup
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.enums.Column
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.RecommendApp
import com.lorlator.axik.feature.profile.viewModel.MineViewModel
import com.lorlator.axik.feature.video.model.VideoUrl
import com.lorlator.axik.feature.video.model.localAreaName
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.model.localTypeName
import com.lorlator.axik.feature.video.viewModel.CastViewModel
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImage
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicLong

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
/**
 * Draws the bottom bar unless fullscreen, then always places both comment popups, which decide
 * their own visibility from the flags passed in; a null detail draws nothing at all.
 */
@Composable
operator fun invoke() {
    // 评论相关弹出层显隐状态：输入框 / 评论列表，以及评论列表刷新开关
    val showInput = remember { mutableStateOf(false) }
    // Both flags start false, and only the bar's callbacks, the popups' close callbacks and
    // CommentPopup's onShowInput change them.
    val showComment = remember { mutableStateOf(false) }
    // Only the flip matters, not the value: each successful submit toggles it, for example false
    // to true and then back to false, so CommentPopup sees a changed refreshTrigger every time.
    val refreshComments = remember { mutableStateOf(false) }
    // The context is captured here so the share lambda can use it later, outside composition.
    val context = LocalContext.current
    // The remembered states and the context are read before this early return, so they stay in
    // place across compositions in which detail is null.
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
            onFavoriteClick = { scope.launch { toggleFavorite(viewModel) } },
            onShareClick = { scope.launch { shareVideo(viewModel.detail.value, context) } },
            isPlayerShow = appViewModel.isPlayerShow.value
        )
    }
    // 评论输入 / 弹出层：跟随当前视频的 commentViewModel，视频切换后自动重新构造
    val commentViewModel = remember(detail.id) {
        // Keyed on detail.id, so a new CommentViewModel is made only when the shown video id
        // changes; recompositions for the same video reuse it.
        CommentViewModel(detail.id)
    }
    // On a successful submit the list refresh is toggled and the commentCount field of detail is
    // raised by one in place, for example from 7 to 8.
    CommentInputPopup(
        viewModel = commentViewModel,
        keyboardPadding = keyboardPadding,
        isShow = showInput.value,
        onClose = { showInput.value = false },
        onSubmitSuccess = {
            refreshComments.value = !refreshComments.value
            detail.commentCount = detail.commentCount + 1
        }
    )
    // Shares the same view model as the input popup, and its onShowInput opens the input over the
    // list.
    CommentPopup(
        viewModel = commentViewModel,
        isVisible = showComment.value,
        refreshTrigger = refreshComments.value,
        onDismiss = { showComment.value = false },
        onShowInput = { showInput.value = true }
    )
}
}

/**
 * Renders the body only when detail is non-null, in a single vertical scroll tied to scrollState.
 * The scrollState is shared with the recommendation taps, which scroll it back to zero.
 */
@Suppress("UnusedContentLambdaTargetStateParameter")
@Composable
fun AnimatedVisibilityScope.DetailBody(
    detail: VideoDetail?,
    scrollState: ScrollState,
    navController: NavController,
    appViewModel: AppViewModel,
    authViewModel: AuthViewModel,
    detailViewModel: DetailViewModel,
    castEnabled: Boolean,
    castViewModel: CastViewModel,
    isEpisodePickerVisible: MutableState<Boolean>,
    episodeGroups: List<List<String>>,
    currentEpisodeGroupIndex: MutableIntState,
    pagerState: PagerState,
    descPopupVisible: MutableState<Boolean>,
    currentVideo: State<VideoUrl?>,
    currentVideoIndex: MutableIntState,
    previewFinished: MutableState<Boolean>,
    isVipUser: Boolean,
    context: Context,
    isCastPickerVisible: MutableState<Boolean>,
    isPreviewMode: Boolean,
    localPositionHolder: AtomicLong,
    scope: CoroutineScope) {

    // Inside this block, the name it refers to the non-null detail.
    detail?.let {
        // The outer column scrolls as a whole; the recommended-apps section below sits outside the
        // padded inner column and so does not get its 14.dp padding.
        Column(
            modifier = Modifier
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(scrollState)
        ) {
            // 标题、信息区域
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // 标题/标签区域
                Row {
                    // The weight of 1f lets this column take all the width the surrounding Row has
                    // left.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(7.dp)
                    ) {
                        //标题
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The back button and the title are held to 80% of the width, and
                            // SpaceBetween pushes the summary link to the far end.
                            Row(
                                modifier = Modifier.fillMaxWidth(0.8f),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Pops the navigation back stack rather than going to a fixed
                                // route.
                                IconButton(
                                    onClick = { navController.popBackStack() }
                                ) {
                                    // Tinted with onPrimary, unlike the onSurface text beside it.
                                    Icon(
                                        imageVector = Icons.Default.KeyboardArrowLeft,
                                        contentDescription = "返回",
                                        tint = MaterialTheme.colorScheme.onPrimary
                                    )
                                }
                                // Shows localTitle, the same value that is sent as the title when
                                // casting.
                                Text(
                                    text = it.localTitle,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            // The summary link appears only while the player is shown; otherwise
                            // the description card further down opens the same popup.
                            if (appViewModel.isPlayerShow.value) {
                                Text(
                                    text = stringResource(R.string.jianjie),
                                    modifier = Modifier.clickable {
                                        // Only sets the flag; DescPopup, placed later in this
                                        // column, reads it.
                                        descPopupVisible.value = true
                                    },
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                        // 标签
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // The star, year, type and area values go straight to the tag row as
                            // they are.
                            VideoTagRow(
                                star = it.star,
                                yearName = it.yearName,
                                typeName = it.localTypeName,
                                areaName = it.localAreaName
                            )
                        }
                    }
                }
                // 选集列表
                if (it.videos.size > 1 && appViewModel.isPlayerShow.value) {
                    // The episode section appears only when there is more than one video and the
                    // player is shown, so a single-video title has no picker here.
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = stringResource(R.string.xuanji),
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        // This spacer is the gap between the heading and the selector.
                        Spacer(Modifier.height(12.dp))
                        // 选集快速选择
                        if (currentVideo.value != null) {
                            // Skipped while no current video is set. Choosing an episode does
                            // three things in order: it sets the shared index, clears
                            // previewFinished, and then tells the view model, the same steps the
                            // full episode popup uses.
                            EpisodeQuickSelector(
                                totalCount = it.videos.size,
                                currentIndex = currentVideoIndex.intValue,
                                onSelectEpisode = { index ->
                                    currentVideoIndex.intValue = index
                                    previewFinished.value = false
                                    detailViewModel.selectVideo(index)
                                },
                                onShowAllEpisodes = {
                                    currentEpisodeGroupIndex.intValue = 0
                                    isEpisodePickerVisible.value = true
                                }
                            )
                        }
                    }
                }

                /* ==============================
                菜单
                ============================== */
                MenuGrid(
                    navController = navController,
                    authViewModel = authViewModel,
                    viewModel = detailViewModel,
                    castEnabled = castEnabled,
                    onCastClick = {
                        val firstVideo = currentVideo.value
                        if (detail.isVip == 1 && !isVipUser) {
                            // When the video has isVip == 1 and the user is not VIP, the check
                            // ends right here, before the URL and support checks, and no device
                            // discovery starts.
                            Toast.makeText(context, R.string.cast_vip_forbidden, Toast.LENGTH_SHORT).show()
                            // Returns from the onCastClick lambda only, not from DetailBody.
                            return@MenuGrid
                        }
                        if (firstVideo?.url.isNullOrBlank()) {
                            // A null current video and a blank URL both reach this branch, because
                            // isNullOrBlank is true for null.
                            Toast.makeText(context, R.string.cast_no_video, Toast.LENGTH_SHORT).show()
                            return@MenuGrid
                        }
                        if (!castEnabled) {
                            // Casting reaches discovery only after passing the VIP, URL and
                            // support checks in that order.
                            Toast.makeText(context, R.string.cast_unsupported_video, Toast.LENGTH_SHORT).show()
                            return@MenuGrid
                        }
                        castViewModel.startDiscovery()
                        isCastPickerVisible.value = true
                    }
                )

                // The picker closes after every device choice, whether or not a connection was
                // attempted. Closing through onDismiss also stops discovery.
                CastDevicePopup(
                    isVisible = isCastPickerVisible.value,
                    devices = castViewModel.devices,
                    isScanning = castViewModel.isScanning,
                    onRefresh = { castViewModel.startDiscovery() },
                    onDeviceSelected = { device ->
                        val videoUrl = currentVideo.value?.url.orEmpty()
                        if (!castEnabled) {
                            // Support is checked again here, because castEnabled may have changed
                            // since discovery began.
                            Toast.makeText(context, R.string.cast_unsupported_video, Toast.LENGTH_SHORT).show()
                        } else if (videoUrl.isNotBlank()) {
                            // Casts the current episode URL. In preview mode it starts at 0 ms;
                            // otherwise it starts from the local playback position held in the
                            // AtomicLong.
                            castViewModel.connect(
                                device = device,
                                url = videoUrl,
                                title = detail.localTitle,
                                startPositionMs = if (isPreviewMode) 0L else localPositionHolder.get()
                            )
                        } else {
                            // This branch is reached when the URL is empty or blank; the orEmpty
                            // above turns a null URL into an empty string.
                            Toast.makeText(context, R.string.cast_no_video, Toast.LENGTH_SHORT).show()
                        }
                        isCastPickerVisible.value = false
                    },
                    onDismiss = {
                        isCastPickerVisible.value = false
                        castViewModel.stopDiscovery()
                    }
                )

                // 选集弹窗
                XuanjiPopup(
                    show = isEpisodePickerVisible.value,
                    onClose = { isEpisodePickerVisible.value = false },
                    episodeGroups = episodeGroups,
                    currentEpisodeGroupIndex = currentEpisodeGroupIndex,
                    currentVideoIndex = currentVideoIndex.intValue,
                    pagerState = pagerState,
                    vidsSize = detailViewModel.vids.size,
                    onSelectVideo = { index ->
                        currentVideoIndex.intValue = index
                        previewFinished.value = false
                        detailViewModel.selectVideo(index)
                    }
                )
                // 简介
                if (!appViewModel.isPlayerShow.value) {
                    // The description card appears only while the player is hidden, so inside this
                    // branch isPlayerShow is false and maxLines resolves to 10.
                    CardDetail(
                        icon = R.drawable.ic_jianjie_blue,
                        title = R.string.jianjie,
                        content = detail.localDesc,
                        maxLines = if (appViewModel.isPlayerShow.value) 5 else 10,
                        onClickMore = {
                            descPopupVisible.value = true
                        }
                    )
                }
                // 介绍文本弹窗
                DescPopup(
                    text = detail.localDesc,
                    show = descPopupVisible.value,
                    onDismissRequest = {
                        descPopupVisible.value = false
                    }
                )

                // banner
                val bannerList = detailViewModel.bannerList.collectAsState()
                // The pager reports Int.MAX_VALUE pages and starts at page 0.
                val bannerPageCount = Int.MAX_VALUE
                // Together with the page count above, this is the first page the banner pager
                // shows.
                val bannerStartPage = 0
                // The pager state is remembered even when no banner is shown, so it is kept while
                // the banner list loads.
                val bannerPagerState = rememberPagerState(
                    initialPage = bannerStartPage,
                    pageCount = { bannerPageCount }
                )
                // The banner block appears only when the collected list is non-empty and the
                // player is hidden.
                if (bannerList.value.isNotEmpty() && !appViewModel.isPlayerShow.value) {
                    // This row is the heading for the banner block.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Heading text drawn in titleMedium and SemiBold, like the other section
                        // headings here.
                        Text(
                            text = stringResource(R.string.yingshixiangguantupian),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    // aspectRatio(2f) makes the height half the width, for example 180.dp for a
                    // 360.dp width; each page shows one image URL through DetailImagePage.
                    WeSwiper(
                        options = bannerList.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f)
                            .clip(MaterialTheme.shapes.medium),
                        state = bannerPagerState
                    ) { page, item -> DetailImagePage(page, item) }
                }

                // 视频推荐列表
                val itemList = detailViewModel.videoList.chunked(Column.Video.count)
                // The heading is drawn even when the recommendation list is empty, because chunked
                // on an empty list gives no rows.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Heading for the recommended-video rows.
                    Text(
                        text = stringResource(R.string.tuijianyingshi),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                // Each chunk becomes one row. With a count of 3 and 7 videos, for example, the
                // rows hold 3, 3 and 1 items.
                itemList.forEach { rowItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
                    ) {
                        // 渲染每列单元格（weight平分行宽，列间距由Row的horizontalArrangement提供）
                        rowItems.forEach { item ->
                            VideoItem(
                                modifier = Modifier.weight(1f),
                                image = item.localImage,
                                title = item.localTitle,
                                desc = item.localDesc,
                                star = item.star,
                                videosCount = item.videosCount,
                                onClick = {
                                    currentVideoIndex.intValue = 0
                                    detailViewModel.loadData(item.id)
                                    scope.launch {
                                        // Launched after loadData is called, so the scroll-back
                                        // animation runs while the new detail is requested; the
                                        // episode index was already reset to 0 just before.
                                        scrollToTop(scrollState)
                                    }
                                }
                            )
                        }
                        // 补全空列：最后一行列数不满时，用空Spacer填充（不显示任何内容，占位保证对齐）
                        val emptyColumnCount = Column.Video.count - rowItems.size
                        // In the 3-column example, the last row holds 1 item, so it gets 3 - 1 = 2
                        // spacers of equal weight, and its single item keeps the same width as
                        // items in full rows.
                        repeat(emptyColumnCount) {
                            // Each spacer takes the same share of width that a video item would.
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
                // 广告
                val adList = detailViewModel.adList.collectAsState().value
                // The ad list is collected from the view model and passed on with the VideoDetail
                // tag.
                AdSwiper(adList, "VideoDetail", navController, authViewModel)
            }
            // 推荐应用
            val viewModel : MineViewModel = viewModel()
            // viewModel() returns a MineViewModel scoped to the current ViewModelStoreOwner, so
            // the same owner reuses it across recompositions.
            RecommendApp(viewModel.appList, navController)
        }
    }
}

/**
 * Loads one banner URL with Coil, cropped to fill a 2:1 box, with a secondaryContainer background
 * behind it until the image appears.
 */
@Composable
private fun PagerScope.DetailImagePage(page: Int, item: String) {
    AsyncImage(model = item, contentDescription = null, modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.secondaryContainer).aspectRatio(2f), contentScale = ContentScale.Crop)
}

/**
 * 详情底部栏：写评论入口与评论数（仅在播放开关打开时），收藏数与收藏（点按时弹跳），
 * 以及分享（视频）或点赞（电视）。
 */
@Composable
fun DetailBottomBar(
    favoriteCount: String,
    isFavorite: Boolean,
    animateTrigger: MutableState<Boolean>,
    commentCount: Int,
    onCommentInputClick: () -> Unit,
    onCommentIconClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onShareClick: (() -> Unit)? = null,
    onZanClick: (() -> Unit)? = null,
    isPlayerShow: Boolean = true
) {
    // Scale targets 1.2 while the trigger is true and 1.0 otherwise; the spring's 0.5 damping
    // ratio makes it overshoot both ways, which gives the bounce.
    val scale by animateFloatAsState(if (animateTrigger.value) 1.2f else 1f, spring(dampingRatio = 0.5f))
    // The bounce ends by itself 300 ms after a tap.
    LaunchedEffect(animateTrigger.value) {
        // The effect restarts on every change of the trigger; when it restarts because the trigger
        // was reset to false, it does nothing.
        if (animateTrigger.value) {
            // If the trigger changes during this delay, the effect is cancelled and restarted, so
            // the 300 ms count starts over.
            delay(300)
            // Resetting the trigger springs the scale back to 1.0. The state object is shared with
            // the caller, so the caller sees the reset too.
            animateTrigger.value = false
        }
    }
    // navigationBarsPadding keeps the bar above the system navigation bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Without the player, a weighted spacer takes the place of the comment field, so the
        // remaining buttons stay pushed to the end.
        if (isPlayerShow) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .clip(MaterialTheme.shapes.extraLarge)
                    .clickable(onClick = onCommentInputClick)
                    .background(MaterialTheme.colorScheme.surfaceContainer)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The edit icon and the hint text both use onSurface at half alpha.
                Icon(Icons.Default.Edit, null, tint = MaterialTheme.colorScheme.onSurface.copy(.5f))
                Text(stringResource(R.string.comment), color = MaterialTheme.colorScheme.onSurface.copy(.5f), style = MaterialTheme.typography.bodyMedium)
            }
            // The comment count is drawn from the Int parameter; tapping the icon opens the list,
            // while tapping the field opens the input.
            BarAction(R.drawable.ic_pinglun, R.string.pinglun, commentCount.toString(), onCommentIconClick)
        } else {
            Spacer(Modifier.weight(1f))
        }
        // Tapping sets the animation trigger before calling onFavoriteClick, so the bounce starts
        // even if the favorite update is slow. The icon and tint follow isFavorite.
        BarAction(if (isFavorite) R.drawable.ic_like_filled else R.drawable.ic_like, R.string.shoucang, favoriteCount, {
            animateTrigger.value = true
            onFavoriteClick()
        }, Modifier.scale(scale), if (isFavorite) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
        // The share and like buttons are drawn only when their callbacks are non-null;
        // VideoDetailContent passes only onShareClick.
        onShareClick?.let { BarAction(R.drawable.ic_detail_menu_share, R.string.detail_share, null, it) }
        onZanClick?.let { BarAction(R.drawable.ic_detail_menu_zan, R.string.detail_zan, null, it) }
    }
}

/** One icon of the bottom bar, with its count beneath when it has one. */
@Composable
private fun BarAction(
    icon: Int,
    description: Int,
    text: String?,
    onClick: () -> Unit,
    iconModifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurface
) {
    // The whole column, icon and count together, is the click target.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caller's modifier comes before size(24.dp), so the favorite button's scale is
        // applied to the 24.dp icon.
        Icon(painterResource(icon), stringResource(description), iconModifier.size(24.dp), tint = tint)
        // A null text leaves just the icon, as with the share and like buttons.
        text?.let { Text(it, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall) }
    }
}
