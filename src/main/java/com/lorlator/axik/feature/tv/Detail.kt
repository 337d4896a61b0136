package com.lorlator.axik.feature.tv

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController

import com.lorlator.axik.R
import com.lorlator.axik.components.htmlTextView.HtmlTextView
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.feature.profile.MenuItem
import com.lorlator.axik.feature.tv.model.localTitle
import com.lorlator.axik.feature.tv.viewModel.DetailViewModel
import com.lorlator.axik.feature.video.CommentInputPopup
import com.lorlator.axik.feature.video.CommentPopup
import com.lorlator.axik.feature.video.DetailBottomBar
import com.lorlator.axik.feature.video.viewModel.CommentViewModel

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.lorlator.axik.components.adSwiper.AdSwiper
import com.lorlator.axik.components.weUI.swiper.WeSwiper
import com.lorlator.axik.core.data.enums.Size
import com.lorlator.axik.feature.tv.model.TvModel
import com.lorlator.axik.feature.tv.model.localDesc
import com.lorlator.axik.feature.video.DescPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.TvPlayer

/**
 * Builds the TV detail screen as a Scaffold. Its bottom bar carries the favorite, like and comment
 * controls, and its body stacks the optional player above the animated detail panel. The item
 * comes from DetailViewModel.detail and may be null before loading, so each consumer checks for
 * it. Fullscreen, popup and scroll state live here and are passed down, so the player, bar and
 * panel share them.
 */
@Composable
fun TvDetail(
    navController: NavController,
    authViewModel: AuthViewModel,
    appViewModel: AppViewModel,
    model: DetailViewModel = viewModel()
) {
    val tv = model.detail.value
    val detailPopupVisible = remember { mutableStateOf(false) }
    // rememberSaveable keeps the fullscreen flag across configuration changes such as rotation.
    // The other flags here use remember and reset to false when the activity is recreated.
    val isFullscreen = rememberSaveable { mutableStateOf(false) }
    // Passed to DetailBottomBar as its animateTrigger, so the bar reads and writes this same state
    // across recompositions.
    val animate = remember { mutableStateOf(false) }
    // The keyboard inset is read here and passed to CommentInputPopup as keyboardPadding, so the
    // popup's padding follows the soft keyboard.
    val ime = WindowInsets.ime.asPaddingValues()
    // One scope serves the favorite and like toggles and the panel's scroll-to-top; coroutines
    // started in it are cancelled when TvDetail leaves composition.
    val scope = rememberCoroutineScope()

    LaunchedEffect(tv?.isVip, appViewModel.isPlayerShow.value) {
        if (tv != null && tv.isVip == 1) {
            appViewModel.isPlayerShow.value
        }
    }
    // The bottomBar slot hosts the bar and both comment popups, and their visibility flags are
    // remembered inside the slot. A successful submit flips commentRefreshTrigger, so each submit
    // hands CommentPopup a value different from the previous one. It also adds one to
    // tv.commentCount on the loaded item.
    Scaffold(
        bottomBar = {
            val isInputShow = remember { mutableStateOf(false) }
            val isCommentShow = remember { mutableStateOf(false) }
            val commentRefreshTrigger = remember { mutableStateOf(false) }

            if (tv == null) {
                // With no detail yet, the bar slot composes nothing, so neither the bar nor the
                // popups exist until loading finishes.
                return@Scaffold
            }

            if (!isFullscreen.value) {
                // Hidden in fullscreen so the player can take the whole screen; the popups below
                // stay composed.
                DetailBottomBar(
                    favoriteCount = tv.favoriteCount.toString(),
                    isFavorite = tv.isFavorite == 1,
                    animateTrigger = animate,
                    commentCount = tv.commentCount,
                    onCommentInputClick = { isInputShow.value = true },
                    onCommentIconClick = { isCommentShow.value = true },
                    onFavoriteClick = { scope.launch { detailToggleFavorite(model) } },
                    onZanClick = { scope.launch { detailToggleZan(model) } },
                    isPlayerShow = appViewModel.isPlayerShow.value
                )
            }

            val commentViewModel = remember(tv.id) {
                // Keyed on tv.id, so when a recommended item is loaded in place, a new
                // CommentViewModel is built for the new id instead of keeping the previous one.
                CommentViewModel(videoId = tv.id)
            }

            CommentInputPopup(
                viewModel = commentViewModel,
                keyboardPadding = ime,
                isShow = isInputShow.value,
                onClose = { isInputShow.value = false },
                onSubmitSuccess = {
                    commentRefreshTrigger.value = !commentRefreshTrigger.value
                    tv.commentCount += 1
                }
            )

            CommentPopup(
                viewModel = commentViewModel,
                isVisible = isCommentShow.value,
                refreshTrigger = commentRefreshTrigger.value,
                onDismiss = { isCommentShow.value = false },
                onShowInput = { isInputShow.value = true },
            )
        }
    ) { inner ->
        val scroll = rememberScrollState()
        // In fullscreen the Scaffold's inner padding is dropped and the column fills the screen;
        // otherwise the padding keeps content clear of the bottom bar. imePadding then lifts the
        // column above the keyboard.
        val layout = Modifier
            .then(
                if (isFullscreen.value) Modifier.fillMaxSize()
                else Modifier.padding(inner)
            )
            .fillMaxSize()
            .background(Color.White)
            .imePadding()

        Column(modifier = layout) {
            // The player is composed only while appViewModel.isPlayerShow is true; the same flag
            // sets the description's line limit in the panel.
            if (appViewModel.isPlayerShow.value) {
                Box {
                    // When the item's isVip is 1, the player receives an empty url and showAds
                    // true; otherwise it gets model.playUrl with showAds false. The ad source,
                    // link and playing state come from the view model, and onAdComplete reports
                    // back to it.
                    TvPlayer(
                        title = tv?.localTitle ?: "",
                        url = if (tv?.isVip == 1) "" else model.playUrl.value,
                        isFullscreen = isFullscreen.value,
                        onFullscreenClick = { isFullscreen.value = !isFullscreen.value },
                        onBackClick = {
                            if (isFullscreen.value) {
                                // Back while fullscreen only leaves fullscreen; a second back then
                                // pops this screen.
                                isFullscreen.value = false
                            } else {
                                navController.popBackStack()
                            }
                        },
                        adSource = model.adVideo.value?.video,
                        adHref = model.adVideo.value?.href,
                        isAdPlaying = model.isAdPlaying.value,
                        onAdComplete = { model.onAdComplete() },
                        showAds = tv != null && tv.isVip == 1,
                        onNavigateToVip = { navController.navigate("Vip") }
                    )

                }
            }

            // Once model.isLoaded becomes true, the panel fades in and slides up from 50 pixels
            // below its place, both over 300 ms.
            AnimatedVisibility(
                visible = model.isLoaded.value,
                enter = fadeIn(animationSpec = tween(durationMillis = 300)) +
                        slideInVertically(animationSpec = tween(durationMillis = 300)) { 50 }
            ) {
                tvDetailPanel(
                    detail = tv,
                    scroll = scroll,
                    navController = navController,
                    authViewModel = authViewModel,
                    model = model,
                    appViewModel = appViewModel,
                    detailPopupVisible = detailPopupVisible,
                    scope = scope
                )
            }
        }
    }
}

/**
 * Shows a titled card of text. HTML content is rendered as-is, with no line limit and no expand
 * button. Plain text is cut with an ellipsis after maxLines lines and followed by a full-width 32
 * dp button that calls onExpand.
 */
@Composable
fun CardDetail(
    modifier: Modifier = Modifier,
    iconRes: Int,
    titleRes: Int,
    content: String,
    isHtml: Boolean = false,
    hiddenTitle: Boolean = false,
    maxLines: Int = 5,
    onExpand: () -> Unit = {}
) {
    Column(
        modifier = modifier.fillMaxWidth()
    ) {
        if (!hiddenTitle) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = stringResource(titleRes),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }

        // The 12 dp gap is placed even when hiddenTitle is true, so the card keeps the same top
        // offset.
        Spacer(modifier = Modifier.height(12.dp))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(MaterialTheme.colorScheme.surfaceContainer)
                .padding(10.dp)
        ) {
            if (isHtml) {
                HtmlTextView(content)
            } else {
                Box(contentAlignment = Alignment.BottomEnd) {
                    Text(
                        text = content,
                        textAlign = TextAlign.Justify,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = maxLines,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = MaterialTheme.colorScheme.onBackground,
                            lineHeight = 24.sp
                        )
                    )

                }
                // fillMaxSize stretches the button across the card, and the explicit height then
                // limits it to 32 dp.
                Button(
                    onClick = onExpand,
                    modifier = Modifier
                        .fillMaxSize()
                        .height(32.dp),
                    shape = RoundedCornerShape(30),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        contentColor = MaterialTheme.colorScheme.onPrimary
                    ),
                    contentPadding = PaddingValues(
                        horizontal = 8.dp
                    ),
                ) {
                    // The button label is supplied by TvDetailContents.moreText, which receives
                    // the button's RowScope.
                    TvDetailContents.moreText(this)
                }
            }
        }
    }
}

/**
 * Renders six equal-weight menu items that share one row, since maxItemsInEachRow is 6. Like and
 * favorite only ever add here: once set, they are neither clickable nor toggled off. Removal
 * happens through detailToggleFavorite or detailToggleZan from the bottom bar.
 */
@Composable
fun TvMenuGrid(
    navController: NavController,
    authViewModel: AuthViewModel,
    model: DetailViewModel = viewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    FlowRow(modifier= Modifier.fillMaxWidth().padding(vertical= 15.dp), maxItemsInEachRow = 6) {
        // The click guard passes when detail is null or isZan is not 1, and detailToggleZan then
        // takes its add path. clickable is true only when isZan is exactly 0, so a null detail
        // also shows the item as disabled.
        MenuItem(modifier = Modifier.weight(1f), onClick = {
            val tv = model.detail.value
            if (tv == null || tv.isZan != 1) {
                scope.launch { detailToggleZan(model) }
            }
        }, icon = if (model.detail.value?.isZan == 1) R.drawable.ic_detail_menu_zan_on else R.drawable.ic_detail_menu_zan, label = R.string.detail_zan, iconTint = MaterialTheme.colorScheme.onTertiary, num = model.detail.value?.zanCount?.toString(), clickable = model.detail.value?.isZan == 0)
        // Follows the same rule as the like item, using isFavorite and favoriteCount.
        MenuItem(modifier = Modifier.weight(1f), onClick = {
            val tv = model.detail.value
            if (tv == null || tv.isFavorite != 1) {
                scope.launch { detailToggleFavorite(model) }
            }
        }, icon = if (model.detail.value?.isFavorite == 1) R.drawable.ic_detail_menu_shoucang_on else R.drawable.ic_detail_menu_shoucang, label = R.string.detail_collect, iconTint = MaterialTheme.colorScheme.onTertiary, num = model.detail.value?.favoriteCount?.toString(), clickable = model.detail.value?.isFavorite == 0)
        // Passes the current video id to the feedback route as a query argument.
        MenuItem(modifier = Modifier.weight(1f), onClick = { navController.navigate("FeedBack?videoId=${model.videoId}") }, icon = R.drawable.ic_detail_menu_msg, label = R.string.detail_feedback, iconTint = MaterialTheme.colorScheme.onTertiary)
        // Checks that WeChat is installed before sharing. If it is not, a short toast is shown and
        // the click ends without starting the share. The current detail, possibly null, is passed
        // to tvMenuGridShare.
        MenuItem(modifier = Modifier.weight(1f), onClick = {
            if (!WxShareManager.isWxAppInstalled) {
                Toast.makeText(context, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show()
                return@MenuItem
            }
            scope.launch { tvMenuGridShare(model.detail.value, context) }
        }, icon = R.drawable.ic_detail_menu_share, label = R.string.detail_share, iconTint = MaterialTheme.colorScheme.onTertiary)
        MenuItem(modifier = Modifier.weight(1f), onClick = { }, icon = R.drawable.ic_detail_menu_touping, label = R.string.detail_touping, iconTint = MaterialTheme.colorScheme.onTertiary)
        // Opens the Vip route, the same one the player's onNavigateToVip uses.
        MenuItem(modifier = Modifier.weight(1f), onClick = { navController.navigate("Vip") }, icon = R.drawable.ic_detail_menu_pay, label = R.string.detail_fukuan, iconTint = MaterialTheme.colorScheme.onTertiary)
    }
}

/**
 * 电视详情主体：标题与返回、菜单、简介卡片与弹窗、相关图片、推荐节目（点按就地载入并回到顶部）和广告。
 */
@Composable
fun tvDetailPanel(
    detail: TvModel?,
    scroll: ScrollState,
    navController: NavController,
    authViewModel: AuthViewModel,
    model: DetailViewModel,
    appViewModel: AppViewModel,
    detailPopupVisible: MutableState<Boolean>,
    scope: CoroutineScope
) {
    // With no detail, nothing is drawn; TvDetail already keeps the panel hidden until isLoaded.
    detail ?: return
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(scroll)
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { navController.popBackStack() }, content = TvDetailContents.backIcon)
            Text(
                text = detail.localTitle,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
        }
        TvMenuGrid(navController, authViewModel, model)
        // The description is capped at 5 lines while the player is shown and at 10 while it is
        // not. The expand button opens DescPopup below with the full text.
        CardDetail(
            iconRes = R.drawable.ic_jianjie_blue,
            titleRes = R.string.jianjie,
            content = detail.localDesc,
            maxLines = if (appViewModel.isPlayerShow.value) 5 else 10,
            onExpand = { detailPopupVisible.value = true }
        )
        DescPopup(
            text = detail.localDesc,
            show = detailPopupVisible.value,
            onDismissRequest = { detailPopupVisible.value = false }
        )
        // collectAsState turns the banner flow into state, so the swiper recomposes when the list
        // changes.
        val bannerList by model.bannerList.collectAsState()
        WeSwiper(
            options = bannerList,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f)
                .clip(MaterialTheme.shapes.medium),
            content = TvDetailContents.bannerImage
        )
        Text(
            text = stringResource(R.string.tuijianyingshi),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Recommended items are laid out two per row. With five items, chunked(2) gives rows of 2,
        // 2 and 1, and the last row gets 2 - 1 = 1 spacer.
        model.videoList.chunked(2).forEach { rowItems ->
            Row(horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)) {
                // Tapping an item loads its data into this same view model and scrolls the panel
                // back to the top. There is no navigation, so the back stack is unchanged and the
                // panel shows the new item.
                rowItems.forEach { item ->
                    TvItem(
                        modifier = Modifier.weight(1f),
                        image = item.image,
                        title = item.localTitle,
                        desc = item.localDesc,
                        star = item.star,
                        onClick = {
                            model.loadData(item.id)
                            scope.launch { tvDetailScrollToTop(scroll) }
                        }
                    )
                }
                // The filler spacer has the same weight 1 as an item, so a lone last item keeps
                // half the row width instead of stretching.
                repeat(2 - rowItems.size) { Spacer(Modifier.weight(1f)) }
            }
        }
        // The ad list is collected as state and passed with the "TvDetail" key and the navigation
        // and auth objects.
        AdSwiper(model.adList.collectAsState().value, "TvDetail", navController, authViewModel)
    }
}

/** Favorites the item, or takes it back when it is already a favorite. */
suspend fun detailToggleFavorite(viewModel: DetailViewModel) {
    // A null detail reads as not a favorite, so the call goes to tvDetailAddFavorite.
    if (viewModel.detail.value?.isFavorite == 1) tvDetailDeleteFavorite(viewModel) else tvDetailAddFavorite(viewModel)
}

/** Likes the item, or takes the like back when it is already liked. */
suspend fun detailToggleZan(viewModel: DetailViewModel) {
    // Removal calls the view model directly, while adding goes through tvMenuGridAddZan; a null
    // detail takes the add path.
    if (viewModel.detail.value?.isZan == 1) viewModel.deleteZan() else tvMenuGridAddZan(viewModel)
}
