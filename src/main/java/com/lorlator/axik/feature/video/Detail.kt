/*
 * Builds the video detail screen in Compose: a player area, a rule for when a VIP-flagged video
 * plays as a preview or is locked, a casting overlay, episode selectors, a detail card and an
 * action menu. VideoDetail reads state from DetailViewModel, AuthViewModel, AppViewModel and
 * CastViewModel and picks the URL the player receives. It creates remembered state holders and
 * passes the holders themselves to DetailBody and the bottom bar, so child composables change the
 * same episode index, group index, preview flag and popup flags. Episodes are grouped 25 at a
 * time: the pager's current page picks the group and starts URL preloading, and XuanjiPopup shows
 * one group in a five-column grid.
 */
package com.lorlator.axik.feature.video

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorlator.axik.R
import com.lorlator.axik.components.cast.CastRemoteOverlay
import com.lorlator.axik.components.htmlTextView.HtmlTextView
import com.lorlator.axik.components.weUI.popup.WePopup
import com.lorlator.axik.core.cast.proxy.CastMediaResolver
import com.lorlator.axik.core.data.viewModel.AppViewModel
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.core.share.WxShareManager
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.profile.MenuItem
import com.lorlator.axik.feature.video.model.localTitle
import com.lorlator.axik.feature.video.model.VideoUrl
import com.lorlator.axik.feature.video.viewModel.CastViewModel
import com.lorlator.axik.feature.video.viewModel.DetailViewModel
import kotlinx.coroutines.launch
import unnamed.VideoPlayer
import java.util.concurrent.atomic.AtomicLong

/**
 * Sentinel index for the "more" slot. It is negative, so it cannot clash with a real zero-based
 * episode index; EpisodeButton and EpisodeQuickSelector both branch on it.
 */
private const val EPISODE_MORE_BUTTON = -1

@Composable
private fun EpisodeButton(
  episodeIndex: Int,
  isCurrent: Boolean,
  isMoreHighlighted: Boolean,
  onClick: () -> Unit
) {
  // The sentinel slot is coloured only by isMoreHighlighted and a real episode only by isCurrent,
  // so the two flags never colour the wrong kind of slot.
  val bgColor = when {
    episodeIndex == EPISODE_MORE_BUTTON && isMoreHighlighted ->
      MaterialTheme.colorScheme.primary

    episodeIndex != EPISODE_MORE_BUTTON && isCurrent ->
      MaterialTheme.colorScheme.primary

    else ->
      MaterialTheme.colorScheme.surfaceDim

  }

  Box(
    modifier = Modifier
      .size(46.dp)
      .clip(RoundedCornerShape(8.dp))
      .background(bgColor)
      .clickable(onClick = onClick),
    contentAlignment = Alignment.Center
  ) {
    // The sentinel check comes first, so the more slot always shows the more icon. A current real
    // episode shows the playing icon instead of its number, and any other episode shows its
    // one-based number, e.g. index 4 renders "5".
    when {
      episodeIndex == EPISODE_MORE_BUTTON ->
        Icon(
          painter = painterResource(R.drawable.ic_gengduo),
          contentDescription = null,
          modifier = Modifier.size(18.dp),
          tint = if (isMoreHighlighted) {
            MaterialTheme.colorScheme.onPrimary
          } else {
            MaterialTheme.colorScheme.onSurface
          }
        )

      isCurrent ->
        Icon(
          painter = painterResource(R.drawable.ic_playing),
          contentDescription = null,
          modifier = Modifier.size(18.dp),
          tint = MaterialTheme.colorScheme.onPrimary
        )

      else ->
        Text(
          text = (episodeIndex + 1).toString(),
          style = MaterialTheme.typography.bodyLarge,
          color = MaterialTheme.colorScheme.onSurface
        )
    }
  }
}


/**
 * Renders one row of at most six slots. A tap on a real slot calls onSelectEpisode with its
 * zero-based index, and a tap on the sentinel slot calls onShowAllEpisodes.
 */
@Composable
internal fun EpisodeQuickSelector(
  totalCount: Int,
  currentIndex: Int,
  onSelectEpisode: (Int) -> Unit,
  onShowAllEpisodes: () -> Unit,
  modifier: Modifier = Modifier
) {
  // Up to five episodes are listed in full; more than five switches to the condensed layout.
  val QUICK_COUNT = 5
  val isLongSeries = totalCount > QUICK_COUNT

  // Long series show the first three, a "more" button and the last two episodes
  val buttons = if (!isLongSeries) {
    (0 until totalCount).toList()
  } else {
    // Example: totalCount 12 gives 0, 1, 2, more, 10, 11. totalCount 6 gives 0, 1, 2, more, 4, 5,
    // so the only hidden episode is index 3.
    listOf(
      0,
      1,
      2,
      EPISODE_MORE_BUTTON,
      totalCount - 2,
      totalCount - 1
    )
  }

  // The more slot lights up only when the current episode is one of the hidden middle ones. With
  // totalCount 12, indices 3 through 9 highlight it, while 0–2 and 10–11 highlight their own
  // buttons.
  val isMoreHighlighted = isLongSeries &&
          currentIndex > 2 &&
          currentIndex < totalCount - 2
  // Fewer than five episodes are packed to the start with 12dp gaps, while exactly five or the
  // six-slot layout spread across the full width. A totalCount of 0 gives an empty row.
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = if (totalCount < QUICK_COUNT) Arrangement.spacedBy(12.dp) else Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top
  ) {
    buttons.forEach { episodeIndex ->
      EpisodeButton(
        episodeIndex = episodeIndex,
        isCurrent = currentIndex == episodeIndex,
        isMoreHighlighted = isMoreHighlighted,
        onClick = {
          if (episodeIndex == EPISODE_MORE_BUTTON) {
            onShowAllEpisodes()
          } else {
            onSelectEpisode(episodeIndex)
          }
        }
      )
    }
  }
}

/**
 * Four pill tags in fixed order: area, type, year, then star, which is formatted through the
 * video_detail_star string resource. The year tag uses bodyMedium and the other three use
 * bodySmall.
 */
@Composable
internal fun VideoTagRow(
  star: String,
  yearName: String,
  typeName: String,
  areaName: String,
  modifier: Modifier = Modifier
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(5.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      areaName,
      modifier = Modifier
        .background(
          color = MaterialTheme.colorScheme.surfaceDim,
          shape = RoundedCornerShape(40)
        )
        .padding(horizontal = 6.dp, vertical = 5.dp),
      color = MaterialTheme.colorScheme.onTertiary,
      style = MaterialTheme.typography.bodySmall
    )

    Text(
      typeName,
      modifier = Modifier
        .background(
          color = MaterialTheme.colorScheme.surfaceDim,
          shape = RoundedCornerShape(40)
        )
        .padding(horizontal = 6.dp, vertical = 5.dp),
      color = MaterialTheme.colorScheme.onTertiary,
      style = MaterialTheme.typography.bodySmall
    )

    Text(
      yearName,
      modifier = Modifier
        .background(
          color = MaterialTheme.colorScheme.surfaceDim,
          shape = RoundedCornerShape(40)
        )
        .padding(horizontal = 6.dp, vertical = 5.dp),
      color = MaterialTheme.colorScheme.onTertiary,
      style = MaterialTheme.typography.bodyMedium
    )

    Text(
      stringResource(R.string.video_detail_star, star),
      modifier = Modifier
        .background(
          color = MaterialTheme.colorScheme.surfaceDim,
          shape = RoundedCornerShape(40)
        )
        .padding(horizontal = 6.dp, vertical = 5.dp),
      color = MaterialTheme.colorScheme.onTertiary,
      style = MaterialTheme.typography.bodySmall
    )
  }
}

/**
 * Holds the screen-level state. Values that must outlive recomposition are created here with
 * remember or rememberSaveable and passed down as holders, so the bottom bar, the player callbacks
 * and DetailBody all read and write the same values.
 */
@Composable
fun VideoDetail(
  navController: NavController,
  authViewModel: AuthViewModel,
  appViewModel: AppViewModel,
  viewModel: DetailViewModel = viewModel(),
  castViewModel: CastViewModel = viewModel()
) {
  val detail = viewModel.detail.value
  val allVideoList = viewModel.allVideoList
  val playerVideoState = viewModel.currentVideo.collectAsState()
  val playerVideo by playerVideoState
  // Index of the episode the player is on. It is written by onNextVideo below and passed as a
  // holder into DetailBody. It uses plain remember, so unlike isFullscreen and autoPlayNextEnabled
  // it returns to 0 after a configuration change.
  val currentVideoIndex = remember { mutableIntStateOf(0) }
  val isEpisodePickerVisible = remember { mutableStateOf(false) }
  val descPopupVisible = remember { mutableStateOf(false) }
  val isFullscreenState = rememberSaveable { mutableStateOf(false) }
  var isFullscreen by isFullscreenState
  // The starting value is read from SharedPreferencesManager, and every toggle in
  // onToggleAutoPlayNext writes the new value back, so the choice carries over to later visits.
  var autoPlayNextEnabled by rememberSaveable { mutableStateOf(SharedPreferencesManager.getAutoPlayNext()) }
  val isFullscreenCast = remember { mutableStateOf(false) }
  val imePadding = WindowInsets.ime.asPaddingValues()
  // coroutineScope is shared with the bottom bar and DetailBody, while urlPreloadScope only runs
  // loadVideoUrls. Both are cancelled when this composable leaves composition.
  val coroutineScope = rememberCoroutineScope()
  val urlPreloadScope = rememberCoroutineScope()

  // One pager page per entry in viewModel.vids. The pageCount lambda reads the size when asked, so
  // the pager follows changes to the list.
  val pagerState = rememberPagerState(pageCount = { viewModel.vids.size })
  // Episodes are split into groups of 25, e.g. 60 entries give groups of 25, 25 and 10. The same
  // 25 is used in the page-to-group division below and in XuanjiPopup's arithmetic, so all of them
  // must change together.
  val chunks = viewModel.vids.chunked(25)
  val currentEpisodeGroupIndex = remember { mutableIntStateOf(0) }
  val context = LocalContext.current

  val userInfo = authViewModel.userInfo.collectAsState().value
  // A missing userInfo counts as not VIP; only isVip equal to 1 counts as VIP.
  val isVipUser = userInfo != null && userInfo.isVip == 1

  // A null or blank preview string becomes null, so the code below treats both as having no
  // preview.
  val previewUrl = detail?.preview?.takeIf { it.isNotBlank() }
  val previewFinishedState = remember { mutableStateOf(false) }
  var previewFinished by previewFinishedState
  val isCastPickerVisible = remember { mutableStateOf(false) }
  // Latest local playback position, written by the player's onProgressForCast callback. It is a
  // remembered AtomicLong rather than Compose state, so updates cause no recomposition; DetailBody
  // receives this same instance as localPositionHolder.
  val castPositionMs = remember { AtomicLong(0L) }

  val currentUrlString = playerVideo?.url
  // Recomputed only when the current URL string changes. A null URL is passed to
  // CastMediaResolver.isCastable as an empty string.
  val canCast = remember(currentUrlString) {
    val url = playerVideo?.url
    CastMediaResolver.isCastable(url ?: "")
  }

  // VIP 锁定判定
  val showLock = detail != null && detail.isVip == 1 && (previewUrl == null || previewFinished)
  // For a detail with isVip 1 and a preview URL, showPreview holds until previewFinished turns
  // true, and then showLock takes over. Without a preview URL the video is locked at once. Both
  // are false when detail.isVip is not 1, and at most one of them is true at any time.
  val showPreview = detail != null && detail.isVip == 1 && previewUrl != null && !previewFinished
  // Wraps the preview URL in the same VideoUrl type the player takes for normal episodes.
  val previewVideo = if (previewUrl != null) VideoUrl("", previewUrl) else null

  // Clears previewFinished whenever a detail with a different id arrives, so a preview finished on
  // one video does not lock the next.
  LaunchedEffect(detail?.id) {
    previewFinished = false
  }

  LaunchedEffect(detail?.isVip, appViewModel.isPlayerShow.value) {
    if (detail?.isVip == 1) {
      appViewModel.isPlayerShow.value
    }
  }

  val castErrorMessage = castViewModel.errorMessage
  // Shows a cast error once as a toast, then calls consumeError so the same message is not shown
  // again. A null or blank message does nothing.
  LaunchedEffect(castErrorMessage) {
    if (!castErrorMessage.isNullOrBlank()) {
      Toast.makeText(context, context.getString(R.string.cast_failed, castErrorMessage), Toast.LENGTH_SHORT).show()
      castViewModel.consumeError()
    }
  }

  // Runs on each page change and skips while allVideoList is empty. It maps the page to its group
  // (page 37 / 25 = group 1) and starts loadVideoUrls in urlPreloadScope. Because that coroutine
  // lives in the other scope, it is not cancelled when the page changes again and this effect
  // restarts.
  LaunchedEffect(pagerState.currentPage) {
    if (allVideoList.isEmpty()) return@LaunchedEffect
    currentEpisodeGroupIndex.intValue = pagerState.currentPage / 25
    urlPreloadScope.launch {
      loadVideoUrls(viewModel, pagerState)
    }
  }

  Scaffold(
    bottomBar = {
      VideoDetailContent(detail, isFullscreenCast, appViewModel, imePadding, isFullscreenState, coroutineScope, viewModel)()
    }
  ) { innerPadding ->
    val scrollState = rememberScrollState()
    // Outside fullscreen the Scaffold inner padding is applied; in fullscreen it is skipped so the
    // content can fill the whole area.
    Column(
      modifier = (if (!isFullscreen) Modifier.padding(innerPadding) else Modifier.fillMaxSize())
        .fillMaxSize()
        .background(Color.White)
        .imePadding()
    ) {
      // The player, cast overlay and tip banner appear only while appViewModel.isPlayerShow is
      // true.
      if (appViewModel.isPlayerShow.value) {
        Box(
          modifier = Modifier,
          contentAlignment = Alignment.TopStart
        ) {
          val title = detail?.localTitle ?: ""
          // Chooses the source: a locked video gets null, a preview gets the preview URL, and
          // otherwise the player gets the current episode from currentVideo.
          val playerUrl = when {
            showLock ->
              null

            showPreview ->
              previewVideo

            else ->
              playerVideo
          }
          // A preview always starts at 0. Normal playback resumes from savedPosition, and the
          // onProgressUpdate lambda reports progress only outside preview mode.
          val initialPos = if (showPreview) 0L else viewModel.savedPosition.value
          VideoPlayer(
            title = title,
            videoUrl = playerUrl,
            isFullscreen = isFullscreen,
            onToggleFullscreen = { isFullscreen = !isFullscreen },
            onBack = {
              if (isFullscreen) isFullscreen = false else navController.popBackStack()
            },
            onHomeClick = {},
            initialPositionMs = initialPos,
            onProgressUpdate = { pos -> if (!showPreview) viewModel.onProgressUpdate(pos) },
            autoPlayNext = autoPlayNextEnabled,
            onToggleAutoPlayNext = {
              autoPlayNextEnabled = !autoPlayNextEnabled
              SharedPreferencesManager.saveAutoPlayNext(autoPlayNextEnabled)
            },
            isLastEpisode = showPreview || currentVideoIndex.intValue >= viewModel.vids.size - 1,
            onNextVideo = {
              val nextIndex = currentVideoIndex.intValue + 1
              if (nextIndex < viewModel.vids.size) {
                // Advances only inside vids, e.g. with 10 episodes at index 9, nextIndex 10 is
                // ignored. previewFinished is cleared before selectVideo so the next episode goes
                // through the preview check again. The player is told it is on the last episode
                // during a preview or when the index reaches vids.size - 1.
                currentVideoIndex.intValue = nextIndex
                previewFinished = false
                viewModel.selectVideo(nextIndex)
              }
            },
            adVideoUrl = viewModel.adVideo.value?.video,
            adVideoOfficialUrl = viewModel.adVideo.value?.href,
            isAdPlaying = viewModel.isAdPlaying.value,
            onAdComplete = {
              viewModel.onAdComplete()
            },
            isVipLocked = showLock,
            onVipLockedClick = { navController.navigate("Vip") },
            restrictProgressSeek = showPreview,
            onPreviewFinished = { previewFinished = true },
            isCasting = castViewModel.isCasting,
            onProgressForCast = { pos, _ -> castPositionMs.set(pos) },
          )
          // While casting, the remote overlay is drawn over the player and sized to the Box with
          // matchParentSize. The device name falls back to an empty string when there is no active
          // device.
          if (castViewModel.isCasting) {
            val activeName = castViewModel.activeDevice?.name ?: ""
            CastRemoteOverlay(
              deviceName = activeName,
              state = castViewModel.castState,
              positionMs = castViewModel.positionMs,
              durationMs = castViewModel.durationMs,
              onPlay = { castViewModel.play() },
              onPause = { castViewModel.pause() },
              onSeek = { pos -> castViewModel.seekTo(pos) },
              onDisconnect = {
                castViewModel.disconnect()
              },
              modifier = Modifier.matchParentSize()
            )
          }
        }
        // Fixed-colour tip banner shown under the player, independent of the theme.
        Text(
          text = stringResource(R.string.detail_contact_admin_tip),
          modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFE489))
            .padding(horizontal = 14.dp, vertical = 10.dp),
          color = Color(0xFF653F00),
          style = MaterialTheme.typography.bodySmall,
          lineHeight = 18.sp,
          textAlign = TextAlign.Start,
        )

      }
      // The body animates in once isLoaded becomes true, with a 300 ms fade and a slide up from a
      // 50-pixel offset.
      AnimatedVisibility(
            visible = viewModel.isLoaded.value,
            enter = fadeIn(animationSpec = tween(durationMillis = 300, delayMillis = 0)) + slideInVertically(
              animationSpec = tween(durationMillis = 300, delayMillis = 0), initialOffsetY = { 50 }),
          ) {
            // Receives the state holders rather than their values, so episode, group, popup and
            // preview changes made inside DetailBody reach this screen's player and pager.
            DetailBody(
              detail = detail,
              scrollState = scrollState,
              navController = navController,
              appViewModel = appViewModel,
              authViewModel = authViewModel,
              detailViewModel = viewModel,
              castEnabled = canCast,
              castViewModel = castViewModel,
              isEpisodePickerVisible = isEpisodePickerVisible,
              episodeGroups = chunks,
              currentEpisodeGroupIndex = currentEpisodeGroupIndex,
              pagerState = pagerState,
              descPopupVisible = descPopupVisible,
              currentVideo = playerVideoState,
              currentVideoIndex = currentVideoIndex,
              previewFinished = previewFinishedState,
              isVipUser = isVipUser,
              context = context,
              isCastPickerVisible = isCastPickerVisible,
              isPreviewMode = showPreview,
              localPositionHolder = castPositionMs,
              scope = coroutineScope
            )
          }
    }
  }
}

/**
 * currentEpisodeGroupIndex is a shared holder that the tabs change directly, so switching tabs
 * swaps the grid contents without closing the popup and also moves the group shown elsewhere.
 */
@Composable
fun XuanjiPopup(
  show: Boolean,
  onClose: () -> Unit,
  episodeGroups: List<List<String>>,
  currentEpisodeGroupIndex: MutableIntState,
  currentVideoIndex: Int,
  pagerState: PagerState,
  vidsSize: Int,
  onSelectVideo: (Int) -> Unit
) {
  WePopup(
    show = show,
    onClose = onClose,
    content = {
      Column(
        modifier = Modifier.fillMaxWidth()
      ) {
        Row(
          modifier = Modifier,
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(
            text = stringResource(R.string.xuanji),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
          )
        }
        Spacer(modifier = Modifier.height(12.dp))
        LazyRow(
          horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
          // One tab per group. The label's upper end is capped at vidsSize, e.g. group 2 with 60
          // videos reads "51-60" instead of "51-75".
          items(episodeGroups.size) { i ->
            Button(
              colors = ButtonDefaults.buttonColors(
                containerColor = if (currentEpisodeGroupIndex.intValue == i) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceDim,
                contentColor = if (currentEpisodeGroupIndex.intValue == i) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
              ),
              shape = RoundedCornerShape(8.dp),
              contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
              modifier = Modifier
                .height(40.dp)
                .wrapContentWidth(),
              onClick = {
                if (i != currentEpisodeGroupIndex.intValue) {
                  // Tapping the tab that is already active changes nothing.
                  currentEpisodeGroupIndex.intValue = i
                }
              }
            ) {
              Text(text = "${i * 25 + 1}-${((i + 1) * 25).coerceAtMost(vidsSize)}")
            }
          }
        }
        Spacer(modifier = Modifier.height(8.dp))
        LazyVerticalGrid(
          columns = GridCells.Fixed(5),
          modifier = Modifier.height(390.dp),
          contentPadding = PaddingValues(top = 8.dp),
          verticalArrangement = Arrangement.spacedBy(12.dp),
          horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
          // Only the selected group is shown, so currentEpisodeGroupIndex must be a valid index
          // into episodeGroups. Within a group, position index maps to global index group*25 +
          // index, e.g. group 1 index 3 → 28, shown as "29".
          items(episodeGroups[currentEpisodeGroupIndex.intValue].size) { index ->
            val isCur = currentEpisodeGroupIndex.intValue * 25 + index == currentVideoIndex
            Box(
              modifier = Modifier
                .size(46.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isCur) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceDim)
                .clickable {
                  // The selection is reported first, then the popup is closed.
                  onSelectVideo(currentEpisodeGroupIndex.intValue * 25 + index)
                  onClose()
                }, contentAlignment = Alignment.Center
            ) {
              if (isCur) {
                Icon(
                  painter = painterResource(R.drawable.ic_playing),
                  contentDescription = null,
                  modifier = Modifier.size(18.dp),
                  tint = MaterialTheme.colorScheme.onPrimary
                )
              } else {
                Text(
                  text = "${currentEpisodeGroupIndex.intValue * 25 + index + 1}",
                  style = MaterialTheme.typography.bodyLarge,
                  color = MaterialTheme.colorScheme.onSurface
                )
              }
            }
          }
        }
      }
    }
  )
}

/**
 * With isHtml the content goes to HtmlTextView and no more button is shown. Plain text is cut to
 * maxLines with an ellipsis and followed by a button that calls onClickMore. hiddenTitle removes
 * only the title row; the 12dp spacer stays.
 */
@Composable
fun CardDetail(
  modifier: Modifier = Modifier,
  icon: Int,
  title: Int,
  content: String,
  isHtml: Boolean = false,
  hiddenTitle: Boolean = false,
  maxLines: Int = 5,
  onClickMore: () -> Unit = {}
) {
  Column(
    modifier = modifier.fillMaxWidth()
  ) {
    if (!hiddenTitle) {
      Row(
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Text(
          text = stringResource(title),
          color = MaterialTheme.colorScheme.onSurface,
          style = MaterialTheme.typography.titleMedium,
          fontWeight = FontWeight.SemiBold,
        )
      }
    }
    Spacer(modifier = Modifier.height(12.dp))
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(MaterialTheme.colorScheme.surfaceContainer)
        .padding(10.dp)
    ) {
      if (isHtml) {
        HtmlTextView(html = content)
      } else {
        Box(
          contentAlignment = Alignment.BottomEnd
        ) {
          Text(
            text = content,
            style = MaterialTheme.typography.bodyMedium.copy(
              color = MaterialTheme.colorScheme.onBackground,
              lineHeight = 24.sp
            ),
            textAlign = TextAlign.Justify,
            overflow = TextOverflow.Ellipsis, maxLines = maxLines
          )
        }
        Button(
          onClick = {
            onClickMore()
          },
          modifier = Modifier
            .fillMaxSize()
            .height(32.dp),
          shape = RoundedCornerShape(30),
          colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
          ),
          contentPadding = PaddingValues(horizontal = 8.dp)
        ) {
          DetailMoreText()
        }
      }
    }
  }
}

/**
 * Six equally weighted actions in a FlowRow that allows six per row, so they normally share one
 * line. The toggleZan and toggleFavorite actions run in this composable's coroutine scope, and
 * each icon picks its "on" variant when its flag equals 1.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MenuGrid(navController: NavController, authViewModel: AuthViewModel, viewModel: DetailViewModel = viewModel(), castEnabled: Boolean = true, onCastClick: () -> Unit = {}) {
  val context = LocalContext.current
  val coroutineScope = rememberCoroutineScope()

  FlowRow(
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 15.dp),
    maxItemsInEachRow = 6
  ) {
    MenuItem(
      Modifier.weight(1f),
      {
        coroutineScope.launch {
          toggleZan(viewModel)
        }
      },
      if (viewModel.detail.value?.isZan == 1) R.drawable.ic_detail_menu_zan_on else R.drawable.ic_detail_menu_zan,
      R.string.detail_zan,
      MaterialTheme.colorScheme.onTertiary,
      "${viewModel.detail.value?.zanCount}",
      viewModel.detail.value?.isZan == 0
    )

    MenuItem(
      Modifier.weight(1f),
      {
        coroutineScope.launch {
          toggleFavorite(viewModel)
        }
      },
      if (viewModel.detail.value?.isFavorite == 1) R.drawable.ic_detail_menu_shoucang_on else R.drawable.ic_detail_menu_shoucang,
      R.string.detail_collect,
      MaterialTheme.colorScheme.onTertiary,
      "${viewModel.detail.value?.favoriteCount}",
      viewModel.detail.value?.isFavorite == 0
    )

    MenuItem(
      Modifier.weight(1f),
      {
        navController.navigate("FeedBack?videoId=${viewModel.videoId}")
      },
      R.drawable.ic_detail_menu_msg,
      R.string.detail_feedback,
      MaterialTheme.colorScheme.onTertiary
    )

    MenuItem(
      Modifier.weight(1f),
      {
        // When WxShareManager.isWxAppInstalled is false, a toast is shown and return@MenuItem
        // leaves the lambda without sharing. The detail is read before the launch, so the share
        // uses the detail as it was at tap time.
        if (!WxShareManager.isWxAppInstalled) {

          Toast.makeText(
            context,
            R.string.wechat_not_installed,
            Toast.LENGTH_SHORT
          ).show()
          return@MenuItem
        }
        val video = viewModel.detail.value
        coroutineScope.launch {
          shareVideo(video, context)
        }
      },
      R.drawable.ic_detail_menu_share,
      R.string.detail_share,
      MaterialTheme.colorScheme.onTertiary
    )

    // The cast item stays clickable whatever castEnabled is; castEnabled only dims the tint to 38%
    // alpha, so refusing a cast when casting is unavailable is up to onCastClick.
    MenuItem(
      Modifier.weight(1f),
      onCastClick,
      R.drawable.ic_detail_menu_touping,
      R.string.detail_touping,
      MaterialTheme.colorScheme.onTertiary.copy(alpha = if (castEnabled) 1f else 0.38f)
    )

    MenuItem(
      Modifier.weight(1f),
      {
        navController.navigate("Vip")
      },
      R.drawable.ic_detail_menu_pay,
      R.string.detail_fukuan,
      MaterialTheme.colorScheme.onTertiary
    )
  }
}

/**
 * Declared on RowScope, so it can only be called inside Row content such as the Button body in
 * CardDetail.
 */
@Composable
private fun RowScope.DetailMoreText() {
  Text(
    text = stringResource(R.string.chakangengduo),
    style = MaterialTheme.typography.bodyMedium
  )
}
