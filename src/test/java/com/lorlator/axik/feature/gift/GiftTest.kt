/*
 * Tests the gift draw screen (Index) and its tabs, with TestNav starting at Gift. showGift mounts
 * the screen and waits both for a given text and for a prize name, which shows that the draw grid
 * has loaded. The draw test creates its own user in the server state and draws once. It then
 * advances the compose main clock so the draw animation ends, and reads the win from
 * state.giftRecords to learn which prize the dialog has to name. The tab test checks the user's
 * own wins and the route to the full rank list.
 */
package com.lorlator.axik.feature.gift

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.today

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class GiftTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val nav = TestNav("Gift")
    private val auth = AuthViewModel()
    private val state = StandIn.server.state

    private fun showGift(waitFor: String) {
        compose.setContent { nav.Host { Index(it, auth) } }
        compose.waitFor { compose.shown(waitFor) && compose.shown("保温杯") }
    }

    @Test
    fun aYearlyPayerDrawsOnceTodayAndSeesThePrizeWon() {
        // Only test code pays: a year of VIP bought gives one draw a day.
        val me = state.newUser("13800000091", "123456").apply { paidMonths = 12 }
        auth.signIn("13800000091")
        showGift("今天剩余1次")
        compose.onNodeWithText("抽奖").performClick()
        compose.waitFor { compose.shown("今天剩余0次") }
        // the laps round the grid run on the test clock
        compose.mainClock.advanceTimeBy(4000)
        compose.waitFor { compose.shown("提示") }
        // single() fails unless the user has exactly one record whose createTime starts with
        // today's date string.
        val won = state.giftRecords.single { it.userId == me.id && it.createTime.startsWith(today()) }
        val name = state.gifts.first { it.id == won.giftId }.name
        // The match is limited to nodes inside a dialog, so the same prize name shown in the grid
        // does not satisfy it.
        compose.onNode(hasText(name) and hasAnyAncestor(isDialog())).assertExists()
        compose.onNodeWithText("确定").performClick()
        // A second draw on the same day is refused; the count below shows that no second record
        // was written, and isVip shows that drawing did not make the user a VIP.
        compose.onNodeWithText("抽奖").performClick()
        compose.waitFor { compose.shown("今日抽奖次数已用完") }
        assertEquals(1, state.giftRecords.count { it.userId == me.id })
        assertFalse(me.isVip())
    }

    @Test
    fun theTabsShowTheRankAndTheUsersOwnWinsAndLeadToTheFullLists() {
        auth.signIn("13800000001")
        showGift("小明")
        compose.onNodeWithText("我的抽奖记录").performClick()
        compose.waitFor { compose.shown("中奖时间：2025-06-05 09:30:00") }
        compose.onNodeWithText("中奖榜单").performClick()
        compose.onNodeWithText("查看更多榜单").performClick()
        compose.waitForIdle()
        // Read after waitForIdle, so the navigation started by the click has completed.
        assertEquals("GiftRankList", nav.at)
    }
}
