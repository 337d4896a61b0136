/*
 * Tests the long-form video detail screen through showDetailRoutes, signing in a fresh user in
 * each test. The tests cover episode picking in groups of 25 from a saved position, related videos
 * opened in place, a pre-roll ad and VIP locking. They also cover the action menu, a late reply
 * racing a newer pick, comments, and playing HLS and MP4 sources to their end. Most checks read
 * the screen's DetailViewModel from the current back stack entry, through currentVid,
 * currentVideo, detail and allVideoList. Effects on the server are read from StandIn.server.state.
 */
package com.lorlator.axik.feature.video

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.lorlator.axik.StandIn
import com.lorlator.axik.core.utils.SharedPreferencesManager
import com.lorlator.axik.feature.video.viewModel.DetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.Video
import java.util.concurrent.TimeUnit

/** Video detail (route VideoDetail/{id}) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class VideoDetailTest {
    @get:Rule
    val compose = createComposeRule()
    private val state = StandIn.server.state

    @Test
    fun showsTheVideoAndPlaysAnEpisodePickedFromGroupsOf25FromItsSavedPosition() {
        // Thirty episodes force the selector into two groups, 1-25 and 26-30, and leave a gap
        // between 3 and 29 that "more" stands for.
        state.videos += Video(700, 2, 21, 101, 201, "三十集长剧", "", "/media/p1.png", "简介", star = "8.0", episodes = 30)
        // In this data an episode's vid is the video id followed by a two-digit episode number, so
        // "70028" is video 700's episode 28. The 42 000 ms stored here must come back as
        // savedPosition once that episode is picked.
        SharedPreferencesManager.saveVideoProgress("70028", 42_000L)
        val nav = compose.showDetailRoutes(signInNewUser("13900070001"), "VideoDetail/700")
        compose.waitForText("8.0 分")
        compose.onAllNodesWithText("三十集长剧")[0].assertExists()
        val model = nav.screenModel<DetailViewModel>()

        // The quick selector shows 1 (playing), 2, 3, "more", 29, 30: "more" is the last of its row without a number.
        val row = compose.onNodeWithText("29").fetchSemanticsNode().boundsInRoot.top
        val nodes = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        // Among clickable nodes on the same row as "29" that carry no Text, the rightmost is
        // "more". Its index is into the full hasClickAction list, so the next query must list
        // nodes in the same order.
        val more = nodes.indices.filter { nodes[it].boundsInRoot.top == row && SemanticsProperties.Text !in nodes[it].config }
            .maxBy { nodes[it].boundsInRoot.left }
        compose.onAllNodes(hasClickAction())[more].performScrollTo().performClick()
        compose.onNodeWithText("1-25").assertExists()
        compose.onNodeWithText("26-30").performClick()
        compose.onNodeWithText("28").performClick()
        // Waiting for both means the pick is applied and that episode's video data has arrived.
        compose.waitFor { model.currentVideo.value != null && model.currentVid.value == "70028" }
        assertEquals(42_000L, model.savedPosition.value)
        // Only the end of the URL is fixed, since the host comes from the server's origin.
        assertTrue(model.currentVideo.value!!.url.endsWith("/media/sample.mp4"))

        // A related video opens in place, from its first episode.
        compose.onNodeWithText("长安旧事").performScrollTo().performClick()
        compose.waitFor { model.currentVid.value == "1301" && model.currentVideo.value != null }
        compose.onAllNodesWithText("长安旧事")[0].assertExists()
    }

    @Test
    fun playsThePreRollAdOnceThenTheEpisodeAndKeepsAutoPlayNextForTheNextOne() {
        // Turns the pre-roll on in the shared config; the finally block turns it off again so
        // later tests start without an ad.
        state.config.adVideo.addProperty("is_show", 1)
        try {
            val nav = compose.showDetailRoutes(signInNewUser("13900070006"), "VideoDetail/14")
            val model = nav.screenModel<DetailViewModel>()
            compose.waitForText("查看更多")
            // While the ad plays, its "查看更多" shows and isAdPlaying is true.
            assertTrue(model.isAdPlaying.value)
            // Nothing decodes the ad here: end it as the player's listener does at its end.
            compose.runOnIdle { model.onAdComplete() }
            // The assertion syncs with composition first, so the ad's "查看更多" must be gone once
            // onAdComplete has run.
            compose.onNodeWithText("查看更多").assertDoesNotExist()
            val autoPlayNext = SharedPreferencesManager.getAutoPlayNext()
            // onNode requires exactly one toggleable node, the auto-play-next switch, and one tap
            // flips the stored preference.
            compose.onNode(isToggleable()).performClick()
            assertEquals(!autoPlayNext, SharedPreferencesManager.getAutoPlayNext())

            compose.onNodeWithContentDescription("下一集").performClick()
            // Next moves from episode 1 of video 14 to "1402", and the ad does not play again.
            compose.waitFor { model.currentVid.value == "1402" && model.currentVideo.value != null }
            assertTrue(!model.isAdPlaying.value)
        } finally {
            state.config.adVideo.addProperty("is_show", 0)
        }
    }

    @Test
    fun vipOnlyTitleIsLockedForANonVipUser() {
        val nav = compose.showDetailRoutes(signInNewUser("13900070002"), "VideoDetail/9")
        compose.waitForText("推荐影视")
        // Video 9 is VIP-only: the page loads for a non-VIP user, but currentVideo stays null, so
        // nothing plays.
        assertNull(nav.screenModel<DetailViewModel>().currentVideo.value)
        compose.onNodeWithText("投屏").performScrollTo().performClick()
        // Casting is refused with a toast, and "立即开通" leads to the Vip route.
        assertEquals("会员专享视频不支持投屏", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("立即开通").performClick()
        compose.waitForText("Vip")
    }

    @Test
    fun vipOnlyTitlePlaysInFullForAVipUser() {
        // vip = true gives the user a vipEnd far ahead, so the same title loads its video and
        // shows no offer.
        val nav = compose.showDetailRoutes(signInNewUser("13900070003", vip = true), "VideoDetail/9")
        compose.waitForText("推荐影视")
        val model = nav.screenModel<DetailViewModel>()
        compose.waitFor { model.currentVideo.value != null }
        assertTrue(model.currentVideo.value!!.url.endsWith("/media/sample.mp4"))
        compose.onNodeWithText("立即开通").assertDoesNotExist()
    }

    @Test
    fun menuLikesFavouritesBothWaysSharesAndLeadsToFeedbackAndVip() {
        val auth = signInNewUser("13900070004")
        val me = auth.userInfo.value!!.id
        val nav = compose.showDetailRoutes(auth, "VideoDetail/2")
        compose.waitForText("点赞")
        compose.onNodeWithText("点赞").performScrollTo().performClick()
        // The matcher needs one node whose text holds both "点赞" and "1", the like button showing
        // its count.
        compose.waitForNode(hasText("点赞") and hasText("1"))
        assertTrue(state.zans.any { it.userId == me && it.contentId == 2 })

        compose.onNodeWithContentDescription("收藏").performClick()
        compose.waitForNode(hasText("收藏") and hasText("1"))
        assertTrue(state.favorites.any { it.userId == me && it.contentId == 2 })
        compose.onNodeWithContentDescription("收藏").performClick()
        compose.waitForNode(hasText("收藏") and hasText("0"))
        assertTrue(state.favorites.none { it.userId == me && it.contentId == 2 })

        compose.onNodeWithText("分享").performScrollTo().performClick()
        // With no WeChat app installed on the device, sharing ends at this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("反馈").performScrollTo().performClick()
        // The FeedBack route echoes its videoId argument, so "FeedBack 2" shows it received video
        // 2.
        compose.waitForText("FeedBack 2")
        // Popping returns to the detail before "付款" is tapped.
        compose.runOnIdle { nav.popBackStack() }
        compose.onNodeWithText("付款").performScrollTo().performClick()
        compose.waitForText("Vip")
    }

    @Test
    fun aRelatedVideoOpenedInPlaceIsTheOneLikedAndFavourited() {
        val auth = signInNewUser("13900070007")
        val me = auth.userInfo.value!!.id
        val nav = compose.showDetailRoutes(auth, "VideoDetail/13")
        compose.waitForText("推荐影视")
        val model = nav.screenModel<DetailViewModel>()
        compose.onNodeWithText("青春的你").performScrollTo().performClick()
        // The title tapped is expected to be video 14, and waiting on detail's id confirms the
        // switch.
        compose.waitFor { model.detail.value?.id == 14 }

        compose.onNodeWithText("点赞").performScrollTo().performClick()
        compose.waitFor { state.zans.any { it.userId == me && it.contentId == 14 } }
        compose.onNodeWithContentDescription("收藏").performClick()
        compose.waitFor { state.favorites.any { it.userId == me && it.contentId == 14 } }
        // No zan went to the route's video 13, so the like followed the item shown.
        assertTrue(state.zans.none { it.userId == me && it.contentId == 13 })
    }

    @Test
    fun aLateEpisodeReplyDoesNotReplaceTheEpisodePickedSince() {
        val nav = compose.showDetailRoutes(signInNewUser("13900070008"), "VideoDetail/13")
        compose.waitForText("推荐影视")
        val model = nav.screenModel<DetailViewModel>()
        compose.waitFor { model.currentVideo.value != null }
        // Episode 6 is not fetched yet, episode 1 is: picking 6 and at once 1 leaves 6's reply to come in last.
        assertNull(model.allVideoList[5])
        // Indices are zero-based: 5 is episode 6, 0 is episode 1, and both selects run in one
        // UI-thread block.
        compose.runOnIdle { model.selectVideo(5); model.selectVideo(0) }
        // A filled slot 5 means the late reply has landed, yet the selection, the current video
        // and videoUrls still name only episode 1.
        compose.waitFor { model.allVideoList[5] != null }
        assertEquals("1301", model.currentVid.value)
        assertEquals("第1集", model.currentVideo.value?.name)
        assertEquals(listOf("第1集"), model.videoUrls.value?.map { it.name })
    }

    @Test
    fun postedCommentsShowInTheListAndCount() {
        compose.showDetailRoutes(signInNewUser("13900070005"), "VideoDetail/1")
        compose.waitForText("推荐影视")
        // Counting first makes the check hold whatever comments video 1 already has: with 3
        // existing, the button must read 4.
        val before = state.comments.count { it.videoId == 1 }

        compose.onNodeWithText("评论").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("第一条新评论")
        compose.onNodeWithText("发送").performClick()
        // The count is read from the node whose content description is "评论", which must show one
        // more than before.
        compose.waitForNode(hasContentDescription("评论") and hasText("${before + 1}"))
        compose.onNodeWithContentDescription("评论").performClick()
        compose.waitForText("第一条新评论")
        compose.onNodeWithText("很好看！").assertExists()
        // The existing "很好看！" comment also shows, and "没有更多了" marks the end of the list.
        compose.onNodeWithText("没有更多了").assertExists()

        // Posting again from the open list refreshes it too.
        compose.onAllNodesWithText("评论").onLast().performClick()
        compose.onNode(hasSetTextAction()).performTextInput("第二条新评论")
        compose.onNodeWithText("发送").performClick()
        compose.waitForText("第二条新评论")
    }

    @Test
    fun episodesOfBothKindsPlayToTheirEndWithoutAPlayerError() {
        // 山谷回声's episodes are the stand-in's HLS playlist, 星河远航's its MP4: each two seconds of silent audio
        val nav = compose.showDetailRoutes(signInNewUser("13900070006"), "VideoDetail/11")
        // Each pair holds the source suffix to expect and the route to open next: video 11 plays
        // the HLS playlist, then video 1 the MP4, and null ends the loop.
        listOf("/media/film.m3u8" to "VideoDetail/1", "/media/sample.mp4" to null).forEach { (source, next) ->
            compose.waitForText("推荐影视")
            // Read again each round, since navigating creates a new back stack entry and so a new
            // view model.
            val model = nav.screenModel<DetailViewModel>()
            compose.waitFor { model.currentVideo.value?.url?.endsWith(source) == true }
            // The player's clock is the looper's: let it run until the position, like the duration, reads 00:02.
            compose.waitFor {
                // The real sleep lets the player's own threads progress; idling the looper for 250
                // ms of fake time then moves the player's clock forward.
                Thread.sleep(50)
                ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS)
                // A node passes only if its text has "00:02" and no "00:00": "00:00 / 00:02"
                // fails, while "00:02 / 00:02" passes.
                compose.onAllNodes(hasText("00:02") and !hasText("00:00")).fetchSemanticsNodes().isNotEmpty()
            }
            // No error overlay may appear at the end of either source.
            compose.onNodeWithText("加载失败，点击重试").assertDoesNotExist()
            next?.let { compose.runOnIdle { nav.navigate(it) } }
        }
    }
}
