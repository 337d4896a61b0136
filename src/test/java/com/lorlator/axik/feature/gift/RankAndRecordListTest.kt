/*
 * Checks that the gift rank list and the user's record list load their rows and reach the end of
 * their paging. Each screen is mounted in TestNav at its own route and waited on until the
 * end-of-list text appears. The rank test first seeds the server state so that one user's win lies
 * past the first page, which means the list must load a second page to show it.
 */
package com.lorlator.axik.feature.gift

import androidx.compose.ui.test.junit4.createComposeRule
import com.lorlator.axik.StandIn
import com.lorlator.axik.TestNav
import com.lorlator.axik.core.data.viewModel.AuthViewModel
import com.lorlator.axik.shown
import com.lorlator.axik.signIn
import com.lorlator.axik.waitFor
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.GiftRecord

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class RankAndRecordListTest {
    @get:Rule
    val compose = createComposeRule()
    private val auth = AuthViewModel()
    private val state = StandIn.server.state

    @Test
    fun theRankListShowsThePodiumAndLoadsTheNextPageAtTheEnd() {
        // The oldest win lies past the first page of ten.
        val first = state.newUser("13800000092", "123456").apply { nickname = "最早的赢家" }
        // Dated 2020, earlier than the ten 2024 rows below, so this win falls past the first page
        // of ten.
        state.giftRecords += GiftRecord(state.newId(), first.id, 3, "2020-01-01 00:00:00")
        // it % 9 + 1 keeps the day a single digit: it from 0 to 9 gives days 1 to 9 and then 1
        // again, so the string 2024-01-0 plus that day stays a valid date.
        repeat(10) { state.giftRecords += GiftRecord(state.newId(), 1, 5, "2024-01-0${it % 9 + 1} 00:00:00") }
        val nav = TestNav("GiftRankList")
        compose.setContent { nav.Host { RankList(it) } }
        // Both texts appear only once the next page has loaded and the list has reported that
        // nothing more is left.
        compose.waitFor { compose.shown("最早的赢家") && compose.shown("没有更多了") }
    }

    @Test
    fun theRecordListShowsTheUsersWins() {
        // Signed in before mounting, so RecordList loads this user's wins.
        auth.signIn("13800000004")
        val nav = TestNav("GiftRecordList")
        compose.setContent { nav.Host { RecordList(it) } }
        compose.waitFor { compose.shown("蓝牙耳机") && compose.shown("中奖时间：2025-06-03 09:30:00") && compose.shown("没有更多了") }
    }
}
