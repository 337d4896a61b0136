package com.lorlator.axik.feature.video

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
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
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.feature.profile.RecommendApp
import com.lorlator.axik.feature.profile.viewModel.MineViewModel
import com.lorlator.axik.feature.video.model.VideoDetail
import com.lorlator.axik.feature.video.model.VideoUrl
import com.lorlator.axik.feature.video.model.localAreaName
import com.lorlator.axik.feature.video.model.localDesc
import com.lorlator.axik.feature.video.model.localImage
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.model.localTypeName
import com.lorlator.axik.feature.video.viewModel.CastViewModel
import com.lorlator.axik.feature.video.viewModel.DetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

@Suppress("UnusedContentLambdaTargetStateParameter")
@Composable
private fun AnimatedVisibilityScope.VideoDetailContent(
    detail: VideoDetail?,
    scrollState: androidx.compose.foundation.ScrollState,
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

    // Nothing is drawn until the detail has loaded.
    detail?.let {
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
                            Row(
                                modifier = Modifier.fillMaxWidth(0.8f),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                IconButton(
                                    onClick = { navController.popBackStack() }
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.KeyboardArrowLeft,
                                        contentDescription = "返回",
                                        tint = MaterialTheme.colorScheme.onPrimary
                                    )
                                }
                                Text(
                                    text = it.localTitle,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.SemiBold
                                )
                            }
                            // With the player shown, the description opens from this small link.
                            // Without the player, a description card appears further down instead.
                            if (appViewModel.isPlayerShow.value) {
                                Text(
                                    text = stringResource(R.string.jianjie),
                                    modifier = Modifier.clickable {
                                        descPopupVisible.value = true
                                    },
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            }
                        }
                        // 3. 标签
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            VideoTagRow(
                                star = it.star,
                                year = it.yearName,
                                type = it.localTypeName,
                                area = it.localAreaName
                            )
                        }
                    }
                }
                // 4. 选集列表
                if (it.videos.size > 1 && appViewModel.isPlayerShow.value) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = stringResource(R.string.xuanji),
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        // 选集快速选择
                        if (currentVideo.value != null) {
                            // The selector appears only once a current video is resolved, so the
                            // highlighted index has something to refer to.
                            EpisodeQuickSelector(
                                count = it.videos.size,
                                currentIndex = currentVideoIndex.intValue,
                                onSelect = { index ->
                                    currentVideoIndex.intValue = index
                                    previewFinished.value = false
                                    detailViewModel.selectVideo(index)
                                },
                                onShowAll = {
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
                    detailViewModel = detailViewModel,
                    castEnabled = castEnabled,
                    onCastClick = {
                        val firstVideo = currentVideo.value
                        if (detail.isVip == 1 && !isVipUser) {
                            Toast.makeText(context, R.string.cast_vip_forbidden, Toast.LENGTH_SHORT).show()
                            return@MenuGrid
                        }
                        if (firstVideo?.url.isNullOrBlank()) {
                            Toast.makeText(context, R.string.cast_no_video, Toast.LENGTH_SHORT).show()
                            return@MenuGrid
                        }
                        if (!castEnabled) {
                            Toast.makeText(context, R.string.cast_unsupported_video, Toast.LENGTH_SHORT).show()
                            return@MenuGrid
                        }
                        castViewModel.startDiscovery()
                        isCastPickerVisible.value = true
                    }
                )

                val castPickerVisible = isCastPickerVisible.value
                CastDevicePopup(
                    isVisible = castPickerVisible,
                    devices = castViewModel.devices,
                    isScanning = castViewModel.isScanning,
                    onRefresh = { castViewModel.startDiscovery() },
                    onDeviceSelected = { device ->
                        val videoUrl = currentVideo.value?.url.orEmpty()
                        if (!castEnabled) {
                            Toast.makeText(context, R.string.cast_unsupported_video, Toast.LENGTH_SHORT).show()
                        } else if (videoUrl.isNotBlank()) {
                            castViewModel.connect(
                                device = device,
                                url = videoUrl,
                                title = detail.localTitle,
                                startPositionMs = if (isPreviewMode) 0L else localPositionHolder.get()
                            )
                        } else {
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
                val episodeVisible = isEpisodePickerVisible.value
                XuanjiPopup(
                    isVisible = episodeVisible,
                    onDismiss = { isEpisodePickerVisible.value = false },
                    groups = episodeGroups,
                    currentGroupIndex = currentEpisodeGroupIndex,
                    currentIndex = currentVideoIndex.intValue,
                    pagerState = pagerState,
                    vidCount = detailViewModel.vids.size,
                    onSelectIndex = { index ->
                        currentVideoIndex.intValue = index
                        previewFinished.value = false
                        detailViewModel.selectVideo(index)
                    }
                )
                // 简介
                if (!appViewModel.isPlayerShow.value) {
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
                    content = detail.localDesc,
                    isVisible = descPopupVisible.value,
                    onDismiss = {
                        descPopupVisible.value = false
                    }
                )

                // banner
                val bannerList = detailViewModel.bannerList.collectAsState()
                // The page count is effectively unbounded so the swiper can keep advancing without
                // reaching an end, and starting at page 0 leaves no pages to the left. The state
                // is remembered before the visibility check, so it is kept while the banner is
                // hidden and shown again.
                val bannerPageCount = Int.MAX_VALUE
                val bannerStartPage = 0
                val bannerPagerState = rememberPagerState(
                    initialPage = bannerStartPage,
                    pageCount = { bannerPageCount }
                )
                // Related images appear only outside the player layout, and only once the banner
                // list has items.
                if (bannerList.value.isNotEmpty() && !appViewModel.isPlayerShow.value) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.yingshixiangguantupian),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    WeSwiper(
                        options = bannerList.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(2f)
                            .clip(MaterialTheme.shapes.medium),
                        state = bannerPagerState
                    )
                }

                // 视频推荐列表
                val itemList = detailViewModel.videoList.chunked(Column.Video.count)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = stringResource(R.string.tuijianyingshi),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                itemList.forEach { rowItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(Size.VideoSpaced.count.dp)
                    ) {
                        // 渲染每列单元格（weight平分行宽，列间距由Row的horizontalArrangement提供）
                        rowItems.forEachIndexed { _, item ->
                            VideoItem(
                                modifier = Modifier.weight(1f),
                                imageUrl = item.localImage,
                                title = item.localTitle,
                                desc = item.localDesc,
                                star = item.star,
                                count = item.videosCount,
                                onClick = {
                                    detailViewModel.loadData(item.id)
                                    scope.launch {
                                        scrollBlock(scrollState)
                                    }
                                }
                            )
                        }
                        // 补全空列：最后一行列数不满时，用空Spacer填充（不显示任何内容，占位保证对齐）
                        val emptyColumnCount = Column.Video.count - rowItems.size
                        repeat(emptyColumnCount) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
                // 广告
                var adList = detailViewModel.adList.collectAsState().value
                AdSwiper(adList, "VideoDetail", navController, authViewModel)
            }
            // 推荐应用
            val viewModel : MineViewModel = viewModel()
            RecommendApp(viewModel.appList, navController)
        }
    }
}
