/*
 * Renders one pager page of short videos, showing a VIP block screen when blocked and otherwise a
 * player for the first URL in that page's list. Only the page equal to the pager's current page is
 * marked as playing, and progressMap is handed to every player so playback positions are shared
 * across pages. When a video ends, the caller's coroutine scope scrolls the pager to the next page
 * unless it is already on the last one.
 */
package com.lorlator.axik.feature.video

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.lorlator.axik.feature.video.model.VideoUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.ShortVideoPlayer

@Composable
internal fun PagerScope.ShortVideoPage(
    page: Int,
    isVipBlocked: Boolean,
    videoList: SnapshotStateList<List<VideoUrl>?>,
    pagerState: PagerState,
    progressMap: MutableMap<String, Long>,
    navController: NavController,
    coroutineScope: CoroutineScope
) {
    when {
        isVipBlocked -> {
            ShortVideoVipBlock(onOpenVip = { navController.navigate("Vip") })
        }

        // Guards the index, so a page beyond the list renders nothing.
        videoList.isNotEmpty() && videoList.size > page -> {
            val videos = videoList[page]

            // A page whose video list is empty or not loaded yet renders nothing.
            if (videos.isNullOrEmpty()) return

            val url = videos[0].url

            val isCurrentPage = (page == pagerState.currentPage)

            ShortVideoPlayer(
                url = url,
                isCurrentPlayingPage = isCurrentPage,
                playerPositions = progressMap,
                onVideoEnded = {
                    if (pagerState.currentPage < videoList.size - 1) {
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                }
            )
        }
    }
}
