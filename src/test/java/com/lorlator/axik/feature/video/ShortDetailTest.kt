/*
 * Covers the short-drama screen: favouriting both ways and picking an episode, then a VIP-only
 * drama and one with no episodes. Tests open the screen through showDetailRoutes, whose Vip and
 * Start routes render only their own names, so reaching one is seen by waiting for that text.
 * ShortDetailViewModel.videoList has one slot per episode, and a slot stays null until that
 * episode is loaded.
 */
package com.lorlator.axik.feature.video

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.StandIn
import com.lorlator.axik.feature.video.viewModel.ShortDetailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.Video

/** Short drama (route ShortVideoDetail/{id}) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ShortDetailTest {
    @get:Rule
    val compose = createComposeRule()
    private val state = StandIn.server.state

    @Test
    fun favouritesBothWaysAndJumpsToTheEpisodePicked() {
        val auth = signInNewUser("13900070011")
        val me = auth.userInfo.value!!.id
        val nav = compose.showDetailRoutes(auth, "ShortVideoDetail/36")
        val model = nav.screenModel<ShortDetailViewModel>()
        // Drama 36 has five episodes; the wait also needs the first one loaded before any button
        // is used.
        compose.waitFor { model.videoList.size == 5 && model.videoList[0] != null }

        compose.onNodeWithContentDescription("喜欢").performClick()
        // A favourite shows a count of 1 on "喜欢"; undoing it brings the "收藏" label back and
        // removes the server's record.
        compose.waitForNode(hasContentDescription("喜欢") and hasText("1"))
        assertTrue(state.favorites.any { it.userId == me && it.contentId == 36 })
        compose.onNodeWithContentDescription("喜欢").performClick()
        compose.waitForText("收藏")
        assertTrue(state.favorites.none { it.userId == me && it.contentId == 36 })

        compose.onNodeWithContentDescription("选集").performClick()
        // Episodes are grouped into ranges in the picker, and all five fit in one range.
        compose.onNodeWithText("1—5").assertExists()
        compose.onNodeWithText("4").performClick()
        // Page 3 loads its neighbours up to the last episode.
        compose.waitFor { model.videoList.all { it != null } }
        // The picker closes after a pick, so its "4" cell is gone.
        compose.onNodeWithText("4").assertDoesNotExist()
    }

    @Test
    fun vipOnlyDramaOffersVipAndAnEmptyOneGoesBack() {
        // Two dramas are added to the server's list: 701 with vip = 1 and three episodes, and 702
        // with no episodes.
        state.videos += Video(701, 7, 71, 101, 201, "会员短剧", vip = 1, episodes = 3)
        state.videos += Video(702, 7, 71, 101, 201, "空短剧", episodes = 0)
        val nav = compose.showDetailRoutes(signInNewUser("13900070012"), "ShortVideoDetail/701")
        compose.waitForText("开通会员")
        // "立即开通" can appear more than once, so the last one is tapped.
        compose.onAllNodesWithText("立即开通").onLast().performClick()
        compose.waitForText("Vip")

        // Popping back to Start before navigating takes Vip off the stack, so "返回" on the empty
        // drama must land on Start.
        compose.runOnIdle { nav.popBackStack("Start", false); nav.navigate("ShortVideoDetail/702") }
        compose.waitForText("视频内容不存在")
        compose.onNodeWithText("返回").performClick()
        compose.waitForText("Start")
        assertEquals("Start", nav.currentDestination?.route)
    }
}
